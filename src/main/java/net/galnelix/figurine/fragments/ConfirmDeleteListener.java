/*
 * Handles the yes button of the delete confirmation: it removes the edited album from the store,
 * saves, reports null to the listener and closes the edit dialog.
 */
package net.galnelix.figurine.fragments;

import android.content.DialogInterface;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {

	final AlbumEditFragment editFragment;

	ConfirmDeleteListener(AlbumEditFragment albumEditFragment) {
		editFragment = albumEditFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		editFragment.albumStore.getAlbums().remove(editFragment.album);
		editFragment.albumStore.save();

		if (editFragment.listener != null) {
			editFragment.listener.onAlbumEdited(null);
		}
		editFragment.dismiss();
	}
}
