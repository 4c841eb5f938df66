package net.galnelix.figurine.fragments;

import android.content.DialogInterface;
import android.view.View;

/**
 * Validation errors are shown in the dialog's error text. As the OK button's own listener it keeps
 * the dialog open until the album is saved.
 */
class SaveAlbumListener implements DialogInterface.OnClickListener, View.OnClickListener {

	final AlbumEditFragment editFragment;

	SaveAlbumListener(AlbumEditFragment albumEditFragment) {
		editFragment = albumEditFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		editFragment.saveAlbum();
	}

	@Override
	public void onClick(View button) {
		editFragment.saveAlbum();
	}
}
