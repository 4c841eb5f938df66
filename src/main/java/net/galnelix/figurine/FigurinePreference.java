/*
 * Builds the settings screen from R.xml.preference and attaches listeners:
 * PositiveIntChangeListener on PREF_GROUP, MinValueChangeListener with the button_min_size
 * resource value on PREF_SIZE, and a click listener on PREF_BUY_ADFREE. showBuyDialog shows a
 * dialog whose positive button uses BuyClickListener.
 */
package net.galnelix.figurine;

import android.app.AlertDialog;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;

public class FigurinePreference extends PreferenceActivity {
    final void showBuyDialog() {
        // The cancel button has no listener, so it only dismisses the dialog. Any failure while
        // building or showing the dialog is ignored.
        try {
            new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(R.string.buy_msg).setPositiveButton(R.string.buy_button, new BuyClickListener(this)).setNegativeButton(android.R.string.cancel, null).show();
        } catch (Throwable th) {
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference);
        // The casts require these keys to be EditTextPreference entries in R.xml.preference. A key
        // that is missing fails at the call that follows.
        EditTextPreference groupPref = (EditTextPreference) getPreferenceScreen().findPreference("PREF_GROUP");
        groupPref.setOnPreferenceChangeListener(new PositiveIntChangeListener(this));
        int minSize = getResources().getInteger(R.integer.button_min_size);
        EditTextPreference sizePref = (EditTextPreference) getPreferenceScreen().findPreference("PREF_SIZE");
        sizePref.setOnPreferenceChangeListener(new MinValueChangeListener(this, minSize));
        getPreferenceScreen().findPreference("PREF_BUY_ADFREE").setOnPreferenceClickListener(new PreferenceClickListener(this));
    }
}
