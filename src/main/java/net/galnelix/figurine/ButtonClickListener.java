/*
 * Routes a plain click on an album button to AlbumButtonAdapter.toggleFigurine, using the position
 * captured when getView bound the button.
 */
package net.galnelix.figurine;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * handles click on a button.
 *
 */
class ButtonClickListener implements View.OnClickListener {
	final int position;
	final AlbumButtonAdapter adapter;
	final ViewGroup group;

	ButtonClickListener(AlbumButtonAdapter adapter, int position, 
			ViewGroup group) {
		this.adapter = adapter;
		this.position = position;
		this.group = group;
	}

	@Override
	public void onClick(View b) {
		Log.i("Figurine", "click on " + position);
		// The group's context is used for the toast that toggleFigurine may show.
		adapter.toggleFigurine(position, (Button) b, group.getContext());
	}
}
