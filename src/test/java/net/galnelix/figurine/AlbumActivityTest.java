/*
 * Robolectric tests that drive the album screen against the shared AlbumStore. Each test adds a
 * ten-sticker album with id 1 to the store's live list and puts its id under the preference key
 * the screen reads, then builds the activity, runs the main looper and checks the header, the
 * sticker grid, toasts, the text handed to share choosers and the in-memory model. The static
 * helpers grid, text and shared are reused by the other screen tests. grid must be called again
 * after any change, since it measures and lays out the view anew.
 */
package net.galnelix.figurine;

import static net.galnelix.figurine.MainActivityTest.album;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import net.galnelix.figurine.model.Album;
import net.galnelix.figurine.model.AlbumStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Taken with the same application context the activity uses, so albums added here appear on
     * the screen.
     */
    private final AlbumStore store = AlbumStore.getInstance(context);
    private Album cars;

    @Before
    public void showCars() {
        // Owned indices 0, 1, 5, 8 and 9 mean stickers 1, 2, 6, 9 and 10 are owned, so the tests
        // expect "Cars (5/10)" and missing stickers 3, 4, 5, 7 and 8.
        cars = album(1, "Cars", 10, 0, 1, 5, 8, 9);
        // Counts 2 and 1 on the owned stickers 1 and 9 make 3 duplicates, listed as "1, 9".
        cars.setDuplicateCount(0, 2);
        cars.setDuplicateCount(8, 1);
        store.getAlbums().add(cars);
        // The stored id 1 matches cars, so the screen opens on this album.
        prefs().putLong("net.example.figurine.DISPLAYED_ALBUM", 1).commit();
    }

    private android.content.SharedPreferences.Editor prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context).edit();
    }

    private static void idle() {
        // Runs the tasks posted to the main looper, so work the screen posts while starting is
        // done before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static GridView grid(Activity activity) {
        GridView grid = activity.findViewById(R.id.album_gridview);
        // An exact 1000 by 4000 measure and layout makes the GridView create its child buttons;
        // without them getChildAt returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 4000);
        return grid;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String shared(Activity activity) {
        // Shares go through a chooser whose EXTRA_INTENT holds the real send intent.
        // getNextStartedActivity consumes it, so each call reads the next share.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void tapTogglesAStickerAndSavesIt() {
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        idle();
        assertEquals("Cars (5/10)", text(activity, R.id.album_info));
        GridView grid = grid(activity);
        assertEquals(10, grid.getAdapter().getCount());
        // Child 2 is index 2, shown as sticker number 3, which is missing at the start.
        Button third = (Button) grid.getChildAt(2);
        assertEquals("3", third.getText().toString());
        third.performClick();
        assertTrue(cars.isOwned(2));
        assertEquals("Sticker 3 collected", ShadowToast.getTextOfLatestToast());
        assertEquals("Cars (6/10)", text(activity, R.id.album_info));
        // exportAlbums reads the in-memory list, where stickers 1 to 3 are now owned, so the owned
        // array begins with three true values.
        assertTrue(store.exportAlbums().contains("[true,true,true,"));
        assertEquals(View.GONE, activity.findViewById(R.id.album_complete).getVisibility());

        // After the toggle only missing stickers show. With 1, 2, 3, 6, 9 and 10 owned, that
        // leaves 4, 5, 7 and 8: four buttons, the first "4" and the third "7".
        shadowOf(activity).clickMenuItem(R.id.menu_display);
        grid = grid(activity);
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("4", ((Button) grid.getChildAt(0)).getText().toString());
        assertEquals("7", ((Button) grid.getChildAt(2)).getText().toString());
    }

    @Test
    public void lastMissingStickerCompletesTheAlbum() {
        // Two stickers with index 0 owned; with PREF_SHOW_ALL false only sticker 2 is on the grid.
        Album small = album(2, "Small", 2, 0);
        store.getAlbums().add(small);
        prefs().putLong("net.example.figurine.DISPLAYED_ALBUM", 2).putBoolean("PREF_SHOW_ALL", false).commit();
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        idle();
        GridView grid = grid(activity);
        assertEquals(1, grid.getAdapter().getCount());
        // Owning the last missing sticker completes the album, empties the missing-only grid,
        // shows the completion view and changes the share text.
        grid.getChildAt(0).performClick();
        assertTrue(small.isComplete());
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.album_complete).getVisibility());
        shadowOf(activity).clickMenuItem(R.id.menu_share);
        assertTrue(shared(activity).startsWith("I have completed the album Small!"));
    }

    @Test
    public void listMenuOpensTheListAndShowsTheAlbumPickedThere() {
        // No owned indices, so the test expects "Zoo (0/3)" once it is picked.
        store.getAlbums().add(album(2, "Zoo", 3));
        ActivityController<AlbumActivity> controller = Robolectric.buildActivity(AlbumActivity.class).setup();
        AlbumActivity activity = controller.get();
        idle();
        // The home button starts the album list for a result.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AlbumListActivity.class.getName(), open.getComponent().getClassName());
        // Pausing, delivering the result and resuming follows the platform order, in which
        // onActivityResult comes before onResume.
        controller.pause();
        shadowOf(activity).receiveResult(open, Activity.RESULT_OK, new Intent().putExtra("ALBUM_SELECTED", 2L));
        controller.resume();
        idle();
        assertEquals("Zoo (0/3)", text(activity, R.id.album_info));
        assertEquals(3, grid(activity).getAdapter().getCount());
        // Zoo owns nothing, so its duplicates list is empty.
        assertEquals(0, ((ListView) activity.findViewById(R.id.doppie_list)).getAdapter().getCount());
    }

    @Test
    public void shareListsMissingNumbersAsRunsOrRangesAndTheDuplicates() {
        // missing: 3, 4, 5, 7, 8 (stickers 6, 9 and 10 owned)
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        idle();
        shadowOf(activity).clickMenuItem(R.id.menu_share);
        String text = shared(activity);
        // With the default threshold 2, the run 3 to 5 is longer than 2 and becomes a range, while
        // the run 7, 8 has length 2 and stays as single numbers.
        assertTrue(text, text.startsWith("Missing from Cars: 3-5, 7, 8\n\nDuplicates: 1, 9\n\nmarket://"));
        // With threshold 3, the run of three is no longer longer than the threshold, so 3, 4 and 5
        // are listed singly.
        prefs().putString("PREF_GROUP", "3").commit();
        shadowOf(activity).clickMenuItem(R.id.menu_share);
        assertTrue(shared(activity).startsWith("Missing from Cars: 3, 4, 5, 7, 8\n\n"));
        // Index 9 is sticker 10. It stands alone after 7, 8, so it is listed singly.
        cars.setFigurine(9, false);
        shadowOf(activity).clickMenuItem(R.id.menu_share);
        assertTrue(shared(activity).startsWith("Missing from Cars: 3, 4, 5, 7, 8, 10\n\n"));
        prefs().putString("PREF_GROUP", "2").commit();
        // Index 8 is sticker 9, joining 7, 8, 9 and 10 into a run of four, which becomes "7-10"
        // with threshold 2.
        cars.setFigurine(8, false);
        shadowOf(activity).clickMenuItem(R.id.menu_share);
        assertTrue(shared(activity).startsWith("Missing from Cars: 3-5, 7-10\n\n"));
    }

    @Test
    public void sendWritesTheAlbumFileThatImportsBack() {
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        idle();
        shadowOf(activity).clickMenuItem(R.id.menu_send);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        android.net.Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The sent file is named after album id 1.
        assertTrue(file.getPath().endsWith("figurine/1.figurine"));
        // Emptying the in-memory list and then viewing the file through the main screen must bring
        // back album 1 with its five owned stickers.
        store.getAlbums().clear();
        MainActivityTest.start(new Intent(Intent.ACTION_VIEW, file));
        assertEquals("Cars (5/10)", AlbumStore.getAlbum(context, 1).toString());
    }

    @Test
    public void settingsReachTheOpenAlbumScreen() {
        ActivityController<AlbumActivity> controller = Robolectric.buildActivity(AlbumActivity.class).setup();
        AlbumActivity activity = controller.get();
        idle();
        // Changed while the screen shows: missing-only gives 5 buttons for stickers 3, 4, 5, 7 and
        // 8, and "90" gives a 90 pixel column width.
        prefs().putBoolean("PREF_SHOW_ALL", false).putString("PREF_SIZE", "90").commit();
        GridView grid = grid(activity);
        assertEquals(5, grid.getAdapter().getCount());
        assertEquals(90, grid.getColumnWidth());
        // as when coming back from the settings screen
        controller.pause().stop();
        prefs().putBoolean("PREF_SHOW_TOAST", false).putBoolean("PREF_LONG_PRESS", true).commit();
        // Restarting and resuming after stop, as after the settings screen, lets the screen pick
        // up the toast and long-press settings.
        controller.restart().resume();
        grid = grid(activity);
        // Child 0 is sticker 3 (index 2). With long press on, a tap leaves it missing and a long
        // click owns it, with no toast since toasts are off.
        grid.getChildAt(0).performClick();
        assertFalse(cars.isOwned(2));
        grid.getChildAt(0).performLongClick();
        assertTrue(cars.isOwned(2));
        assertNull(ShadowToast.getLatestToast());
        // while the screen shows, the reused buttons drop the long press
        prefs().putBoolean("PREF_LONG_PRESS", false).commit();
        grid = grid(activity);
        // The grid now starts at sticker 4 (index 3). With long press off, a long click does
        // nothing, so the count stays at 6 (5 plus sticker 3), and a tap owns sticker 4.
        grid.getChildAt(0).performLongClick();
        assertEquals(6, cars.getCollectedCount());
        grid.getChildAt(0).performClick();
        assertTrue(cars.isOwned(3));
    }

    @Test
    public void duplicatesPaneFollowsTheAlbumAndRevertRedraws() {
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        idle();
        // 2 plus 1 duplicates. The list shows all five owned stickers, counts of 0 included, and
        // the tap that owns sticker 4 makes it six.
        assertEquals("3 duplicates", text(activity, R.id.doppie_info));
        ListView doppie = activity.findViewById(R.id.doppie_list);
        assertEquals(5, doppie.getAdapter().getCount());
        grid(activity).getChildAt(3).performClick();
        assertEquals(6, doppie.getAdapter().getCount());

        // Changing the model directly leaves the header at 6/10; only the revert menu redraws it
        // from the model, showing 5/10.
        cars.setFigurine(0, false);
        assertEquals("Cars (6/10)", text(activity, R.id.album_info));
        shadowOf(activity).clickMenuItem(R.id.menu_revert);
        assertEquals("Cars (5/10)", text(activity, R.id.album_info));
    }

    @Test
    public void menusOpenDuplicatesSettingsInfoAndMarket() {
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        idle();
        // The duplicates screen gets the album id under the same key the album screen reads.
        shadowOf(activity).clickMenuItem(R.id.menu_doppie);
        Intent doppie = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, doppie.getLongExtra("net.example.figurine.DISPLAYED_ALBUM", 0));
        shadowOf(activity).clickMenuItem(R.id.menu_preference);
        assertEquals(FigurinePreference.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.menu_info);
        // The info dialog fragment is committed through the main looper, so it is idled before the
        // lookup.
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("info_frag"));
        shadowOf(activity).clickMenuItem(R.id.menu_star_on_market);
        assertEquals("Thank you for rating Figurine!", ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=net.galnelix.figurine",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void adFollowsEachScreen() {
        for (Class<? extends Activity> screen : Arrays.asList(AlbumActivity.class, AlbumListActivity.class,
                DoppieActivity.class)) {
            ShadowLog.clear();
            // Each screen goes through create, start and resume, then pause, resume, pause, stop
            // and destroy. The log is cleared first so screens do not mix.
            Robolectric.buildActivity(screen).setup().pause().resume().pause().stop().destroy();
            StringBuilder calls = new StringBuilder();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdView")) {
                calls.append(item.msg).append(';');
            }
            // Setup logs loadAd and resume, stop logs nothing, and destroy logs last.
            assertEquals("loadAd emulator;resume;pause;resume;pause;destroy;", calls.toString());
        }
    }
}
