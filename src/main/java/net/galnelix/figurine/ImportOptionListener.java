/*
 * Records the radio choice of the duplicate-album dialog in MainActivity.selectedOption, where
 * ImportConfirmListener reads it when Yes is pressed.
 */
package net.galnelix.figurine;

import android.content.DialogInterface;

class ImportOptionListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	
	ImportOptionListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.selectedOption = which;
	}
}
