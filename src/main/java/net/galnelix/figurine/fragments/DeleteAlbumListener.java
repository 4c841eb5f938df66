/*
 * Handles the edit dialog's Delete button by asking for confirmation instead of deleting straight
 * away.
 */
package net.galnelix.figurine.fragments;

import android.content.DialogInterface;

class DeleteAlbumListener implements DialogInterface.OnClickListener {

	final AlbumEditFragment editFragment;

	DeleteAlbumListener(AlbumEditFragment albumEditFragment) {
		editFragment = albumEditFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		editFragment.confirmDelete();
	}
}
