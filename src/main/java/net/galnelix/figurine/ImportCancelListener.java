/*
 * Handles the No button of the duplicate-album dialog: a single import returns to the album screen
 * without importing, while a batch skips this album and continues at the next position.
 */
package net.galnelix.figurine;

import android.content.DialogInterface;

class ImportCancelListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	final boolean multipleImport;
	final int position;
	
	ImportCancelListener(MainActivity activity, boolean multipleImport, int position) {
		this.activity = activity;
		this.multipleImport = multipleImport;
		this.position = position;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (!this.multipleImport) {
			this.activity.openAlbumScreen();
		} else {
			this.activity.importFrom(this.position + 1);
		}
	}
}
