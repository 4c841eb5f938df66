package net.galnelix.figurine;

import android.content.DialogInterface;

class ImportCancelListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	final boolean merge;
	final int position;
	
	ImportCancelListener(MainActivity activity, boolean merge, int position) {
		this.activity = activity;
		this.merge = merge;
		this.position = position;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (!this.merge) {
			this.activity.openAlbumScreen();
		} else {
			this.activity.importFrom(this.position + 1);
		}
	}
}
