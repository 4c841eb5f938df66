/*
 * Accepts a preference change only when the string value parses to an integer of 2 or more.
 */
package net.galnelix.figurine;

import android.preference.Preference;

/**
 * validate that the value set by the user is greater than 1.
 *
 */
class PositiveIntChangeListener implements Preference.OnPreferenceChangeListener {
	final FigurinePreference preference;
	
	PositiveIntChangeListener(FigurinePreference preference) {
		this.preference = preference;
	}
	
	@Override
	public boolean onPreferenceChange(Preference changedPreference, Object newValue) {
		// Non-numeric text keeps -1 and is rejected, as are 0 and 1.
		int value = -1;

		try {
			value = Integer.parseInt((String) newValue);
		} catch (NumberFormatException e) {
		}

		return (value > 1);
	}
}
