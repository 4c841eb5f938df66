/*
 * Handles the Yes button of the duplicate-album dialog by applying the option last stored in
 * MainActivity.selectedOption to the new and the existing album.
 */
package net.galnelix.figurine;

import android.content.DialogInterface;

import net.galnelix.figurine.model.Album;

class ImportConfirmListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	final Album newAlbum;
	final Album existingAlbum;
	final boolean multipleImport;
	final int position;
	
	ImportConfirmListener(MainActivity activity, Album newAlbum, 
			Album existingAlbum, boolean multipleImport, int position) {
		this.activity = activity;
		this.newAlbum = newAlbum;
		this.existingAlbum = existingAlbum;
		this.multipleImport = multipleImport;
		this.position = position;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.applyImportOption(this.activity.selectedOption, this.newAlbum,
				this.existingAlbum, this.multipleImport);

		// A batch import then resumes the chain at the next pending album; a single import has
		// already been routed by applyImportOption.
		if (this.multipleImport) {
			this.activity.importFrom(this.position + 1);
		}
	}
}
