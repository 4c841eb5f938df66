/*
 * Feeds a grid of numbered buttons, one per figurine of an Album, with owned figurines green and
 * the others light grey. A click or a long click, depending on longClickEnabled, reaches
 * toggleFigurine through ButtonClickListener or ButtonLongClickListener. toggleFigurine flips
 * ownership in the Album and asks the AlbumFragment to redraw through updateView. When showAll is
 * false only missing figurines are listed, so getCount and getView translate between list
 * positions and album indices.
 */
package net.galnelix.figurine;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Toast;

import java.util.ArrayList;

import net.galnelix.figurine.fragments.AlbumFragment;
import net.galnelix.figurine.model.Album;

public class AlbumButtonAdapter extends BaseAdapter {

	private Album album;

	private boolean showAll = true;

	private boolean showToast = true;

	private int buttonSize = 110;

	private int minButtonSize = 75;

	private ArrayList selectedIndices = new ArrayList();

	private boolean longClickEnabled = false;

	private AlbumFragment fragment;

	public AlbumButtonAdapter(AlbumFragment fragment, final Album a,
			int buttonSize) {
		// The minimum is read from resources first so that the requested size can be clamped to
		// it; a request of 50 with a minimum of 75 gives 75.
		this.minButtonSize = fragment.getResources().getInteger(
				R.integer.button_min_size);

		this.fragment = fragment;
		this.album = a;
		this.buttonSize = Math.max(this.minButtonSize, buttonSize);

		refresh();
	}

	/**
	 * refresh the view if we have enough information...
	 */
	private void refresh() {
		if (this.album != null && this.fragment != null) {
			this.fragment.updateView();
		}
	}

	final void toggleFigurine(int pos, Button v,
			Context context) {
		final boolean collected = !this.album.isOwned(pos);

		this.album.setFigurine(pos, collected);
		// A position is appended on every toggle, so the same index can appear more than once;
		// setAlbum empties the list.
		this.selectedIndices.add(pos);

		// minimize refreshing/redrawing
		v.setBackgroundColor(collected ? Color.GREEN
				: Color.LTGRAY);
		// With only missing figurines shown, collecting one removes it from the list and shifts
		// later positions, so the whole grid is rebuilt; with all shown the count is unchanged and
		// only the fragment is updated.
		if (!this.showAll) {
			this.notifyDataSetChanged();
		} else {
			refresh();
		}

		if (this.showToast && collected) {
			Toast.makeText(context, context.getString(R.string.toast_msg, pos + 1),
					Toast.LENGTH_SHORT).show();
		}
	}

	public void setButtonSize(int buttonSize) {
		this.buttonSize = Math.max(this.minButtonSize, buttonSize);
	}

	public void setAlbum(Album album) {
		this.album = album;
		this.notifyDataSetChanged();
		this.selectedIndices.clear();
	}

	public void setShowToast(boolean showToast) {
		this.showToast = showToast;
	}
	
	public void setLongClickEnabled(boolean longClickEnabled) {
		this.longClickEnabled = longClickEnabled;
		this.notifyDataSetChanged();
	}

	public void setShowAll(boolean showAll) {
		this.showAll = showAll;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.album == null ? 0
				: (this.showAll ? this.album.getTotal()
						: this.album.getTotal()
								- this.album.getCollectedCount());
	}

	@Override
	public Object getItem(int pos) {
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		Button b;

		// The minimum size is applied only to newly created buttons; recycled ones keep the size
		// they were given.
		if (v == null) {
			b = new Button(parent.getContext());
			b.setMinimumHeight(this.buttonSize);
			b.setMinimumWidth(this.buttonSize);
		} else {
			b = (Button) v;
		}

		if (!this.showAll) {
			// map the position among the not owned figurines to the album index
			int k = 0;

			// k walks the album and i drops at each missing figurine until pos + 1 of them are
			// passed, which leaves k one past the match. With indices 0 and 2 owned out of 5, pos
			// 1 stops at k 4 and gives album index 3.
			for (int i = pos + 1; k < this.album.getTotal()
					&& i > 0; k++) {
				if (!this.album.isOwned(k)) {
					i--;
				}
			}

			pos = k > 0 ? k - 1 : 0;
		}

		final String label = String.format("%d", pos + 1);
		final boolean collected = this.album.isOwned(pos);

		b.setText(label);
		b.setBackgroundColor(collected ? Color.GREEN
				: Color.LTGRAY);

		// The listener of the other mode is cleared because a recycled button may still hold it.
		if (this.longClickEnabled) {
			b.setOnLongClickListener(new ButtonLongClickListener(this, pos,
					parent));
			b.setOnClickListener(null);
		} else {
			b.setOnClickListener(new ButtonClickListener(this, pos, parent));
			b.setOnLongClickListener(null);
		}

		return b;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

		refresh();
	}

}
