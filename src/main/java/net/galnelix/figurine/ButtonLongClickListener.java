/*
 * Long-click counterpart of ButtonClickListener, bound by getView when long clicks are enabled, so
 * that a figurine toggles only after a deliberate press.
 */
package net.galnelix.figurine;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * handles longClick on a button.
 *
 */
class ButtonLongClickListener implements View.OnLongClickListener {
	final int position;
	final AlbumButtonAdapter adapter;
	final ViewGroup group;

	ButtonLongClickListener(AlbumButtonAdapter adapter, int position,
			ViewGroup group) {
		this.adapter = adapter;
		this.position = position;
		this.group = group;
	}

	@Override
	public boolean onLongClick(View b) {
		Log.i("Figurine", "long-click on " + position);

		adapter.toggleFigurine(position, (Button) b, group.getContext());
		
		// Returning true consumes the event, so no ordinary click follows.
		return true;
	}
}
