/*
 * Opens the buy dialog of the owning FigurinePreference when the preference is clicked, and
 * returns true to mark the click handled.
 */
package net.galnelix.figurine;

import android.preference.Preference;

class PreferenceClickListener implements Preference.OnPreferenceClickListener {
	final FigurinePreference preference;
	
	PreferenceClickListener(FigurinePreference preference) {
		this.preference = preference;
	}
	
	@Override
	public boolean onPreferenceClick(Preference clickedPreference) {
		this.preference.showBuyDialog();
		
		return true;
	}
}
