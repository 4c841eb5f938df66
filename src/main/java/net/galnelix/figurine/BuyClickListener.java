/*
 * Dialog button listener that opens the market page of the ad-free edition by starting a view
 * intent through the preference screen. The button index is ignored, so any button it is attached
 * to does the same.
 */
package net.galnelix.figurine;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the market page of the ad-free edition.
 */
class BuyClickListener implements DialogInterface.OnClickListener {
	final FigurinePreference preference;

	BuyClickListener(FigurinePreference preference) {
		this.preference = preference;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent marketIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=net.galnelix.figurine.adfree"));
		this.preference.startActivity(marketIntent);
	}
}
