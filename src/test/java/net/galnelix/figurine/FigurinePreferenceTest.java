/*
 * Checks FigurinePreference's value rules and its ad-free offer. PREF_GROUP refuses values under 2
 * and text that is no number, and PREF_SIZE refuses values under 75 and empty text. Confirming the
 * dialog behind PREF_BUY_ADFREE starts a market link to the ad-free package.
 */
package net.galnelix.figurine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FigurinePreferenceTest {

    private static boolean accepts(Preference preference, String value) {
        // Calls the listener as Android does before storing a change, so false here means the
        // preference would keep its old value.
        return preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
    }

    @Test
    public void refusesSmallValuesAndOffersTheAdFreeEdition() {
        FigurinePreference activity = Robolectric.buildActivity(FigurinePreference.class).setup().get();
        Preference group = activity.getPreferenceScreen().findPreference("PREF_GROUP");
        Preference size = activity.getPreferenceScreen().findPreference("PREF_SIZE");
        assertFalse(accepts(group, "1"));
        assertFalse(accepts(group, "two"));
        assertTrue(accepts(group, "2"));
        assertFalse(accepts(size, "74"));
        assertFalse(accepts(size, ""));
        assertTrue(accepts(size, "75"));

        Preference buy = activity.getPreferenceScreen().findPreference("PREF_BUY_ADFREE");
        buy.getOnPreferenceClickListener().onPreferenceClick(buy);
        MainActivityTest.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=net.galnelix.figurine.adfree",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
