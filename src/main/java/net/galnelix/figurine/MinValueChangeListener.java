/*
 * Accepts a preference change only when the new string value parses to an integer of at least
 * minValue.
 */
package net.galnelix.figurine;

import android.preference.Preference;

/**
 * validate that the value set by the user is at least the given minimum
 *
 */
class MinValueChangeListener implements Preference.OnPreferenceChangeListener {
	final FigurinePreference preference;
	final int minValue;
	
	MinValueChangeListener(FigurinePreference preference, int minValue) {
		this.preference = preference;
		this.minValue = minValue;
	}
	
	@Override
	public boolean onPreferenceChange(Preference changedPreference, Object newValue) {
		// A non-numeric value stays -1, which is rejected whenever minValue is 0 or more.
		int value = -1;

		try {
			value = Integer.parseInt((String) newValue);
		} catch (NumberFormatException e) {
		}

		return (value >= this.minValue);
	}
}
