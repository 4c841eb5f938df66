package net.galnelix.figurine.fragments;

import android.content.DialogInterface;

/**
 * Validation errors are shown in the dialog's error text.
 */
class SaveAlbumListener implements DialogInterface.OnClickListener {

	final AlbumEditFragment editFragment;

	SaveAlbumListener(AlbumEditFragment albumEditFragment) {
		editFragment = albumEditFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		editFragment.saveAlbum();
	}
}
