/*
 * Covers MainActivity's start paths under Robolectric: a first start that moves an old album file
 * into AlbumStore and shows the info dialog, imports from shared text, content URIs and files, the
 * merge, overwrite or duplicate choice for an album already stored, refusal of text holding no
 * album, and the update check against a local UpdateServer. The static helpers start an activity
 * and idle the main looper, press a dialog button and idle again, and read the next activity
 * started; FigurinePreferenceTest reuses press. AsyncTasks run inline before each test, so one
 * idle settles their results.
 */
package net.galnelix.figurine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import example.updates.UpdateServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

import net.galnelix.figurine.fragments.AlbumEditFragment;
import net.galnelix.figurine.model.Album;
import net.galnelix.figurine.model.AlbumStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void runTasksInPlace() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Builds an album in memory; each extra int marks that figurine index as owned, so album(5,
     * "Theirs", 6, 1, 5) owns figurines 1 and 5 of 6.
     */
    static Album album(long id, String name, int total, int... owned) {
        Album a = new Album();
        a.setId(id);
        a.setName(name);
        a.setTotal(total);
        for (int i : owned) {
            a.setFigurine(i, true);
        }
        return a;
    }

    static MainActivity start(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling runs what the click posted, such as the next dialog or a started activity, before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String next(MainActivity main) {
        Intent started = shadowOf(main).getNextStartedActivity();
        // Null when the app started nothing; a started intent without a component would throw
        // here, so callers use it only where an explicit activity is expected.
        return started == null ? null : started.getComponent().getShortClassName();
    }

    private MainActivity importText(String text) {
        return start(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text));
    }

    @Test
    public void firstStartLoadsOldFilesShowsInfoOnceThenOpensAlbums() throws Exception {
        // Mode 0 is MODE_PRIVATE; the file sits in the app's files directory, where the first
        // start must import it into the store and delete it.
        FileOutputStream os = context.openFileOutput("old.album", 0);
        os.write(album(7, "Old", 5, 1).getExportText().getBytes("UTF-8"));
        os.close();

        MainActivity main = start(new Intent(Intent.ACTION_MAIN));
        assertEquals("Old", AlbumStore.getAlbum(context, 7).getName());
        assertFalse(new File(context.getFilesDir(), "old.album").exists());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("Google Play Services"));
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((TextView) info.findViewById(R.id.infoMessage)).getText().toString().contains("2.0.4"));
        press(info, AlertDialog.BUTTON_POSITIVE);
        // The album list is started for a result; answering it with ALBUM_SELECTED = 7 must lead
        // on to AlbumActivity.
        Intent list = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(".AlbumListActivity", list.getComponent().getShortClassName());
        shadowOf(main).receiveResult(list, Activity.RESULT_OK, new Intent().putExtra("ALBUM_SELECTED", 7L));
        assertEquals(".AlbumActivity", next(main));

        // an album was shown: the next start goes to it, without the info
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("net.example.figurine.DISPLAYED_ALBUM", 7).commit();
        main = start(new Intent(Intent.ACTION_MAIN));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("info_frag"));
        assertEquals(".AlbumActivity", next(main));
    }

    @Test
    public void sharedTextImportsANewAlbumAndOpensIt() {
        MainActivity main = importText(album(42, "Cars", 10, 2).getExportText());
        assertEquals("Album Cars imported", ShadowToast.getTextOfLatestToast());
        assertTrue(AlbumStore.getAlbum(context, 42).isOwned(2));
        assertTrue(AlbumStore.getInstance(context).exportAlbums().contains("Cars"));
        assertEquals(".AlbumActivity", next(main));
    }

    @Test
    public void importOfAStoredAlbumMergesOverwritesOrDuplicates() {
        AlbumStore store = AlbumStore.getInstance(context);
        Album stored = album(5, "Mine", 4, 0);
        stored.setDuplicateCount(0, 3);
        // Put straight into the store's list, so the imports below find id 5 already stored.
        store.getAlbums().add(stored);
        Album imported = album(5, "Theirs", 6, 1, 5);
        imported.setDuplicateCount(0, 1);
        imported.setDuplicateCount(1, 2);
        String json = imported.getExportText();

        // merge, the default choice
        MainActivity main = importText(json);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The album Theirs is already stored", shadowOf(ask).getTitle().toString());
        press(ask, AlertDialog.BUTTON_POSITIVE);
        // Merge traced: the stored album keeps its name, takes total 6 from the import, owns
        // figurines 0, 1 and 5 (3 collected), and figurine 0 keeps 3 duplicates, not the sum 4,
        // while figurine 1 gains the imported 2.
        assertEquals("Mine", stored.getName());
        assertEquals(6, stored.getTotal());
        assertEquals(3, stored.getCollectedCount());
        assertEquals("[3, 2]", counts(stored));
        assertEquals(".AlbumActivity", next(main));

        // overwrite
        importText(json);
        // Item 2 of the choice list picks overwrite, which replaces album 5 in place: the store
        // still holds one album afterwards.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Theirs", AlbumStore.getAlbum(context, 5).getName());
        assertEquals(1, store.getAlbums().size());

        // duplicate: a copy under a new id, opened for editing
        main = importText(json);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, store.getAlbums().size());
        assertEquals("Theirs (copy)", store.getAlbums().get(1).getName());
        assertNotEquals(5, store.getAlbums().get(1).getId());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("edit_frag"));
    }

    private static String counts(Album a) {
        StringBuilder s = new StringBuilder();
        for (net.galnelix.figurine.model.DuplicateEntry e : a.getDuplicates(false)) {
            s.append(s.length() == 0 ? "[" : ", ").append(e.count);
        }
        return s.append(']').toString();
    }

    @Test
    public void severalAlbumsAreImportedWithOneToastThenTheList() throws Exception {
        Uri uri = Uri.parse("content://mail/attachment/1");
        // The shadow content resolver serves a JSON array of two albums at this URI, so the import
        // reads it like any content stream.
        shadowOf(context.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(("["
                + album(1, "A", 3).getExportText() + "," + album(2, "B", 3).getExportText() + "]").getBytes()));
        MainActivity main = start(new Intent(Intent.ACTION_VIEW, uri));
        assertEquals("2 albums imported", ShadowToast.getTextOfLatestToast());
        assertEquals(2, AlbumStore.getInstance(context).getAlbums().size());
        assertEquals(".AlbumListActivity", next(main));

        // a file named with a space, viewed with no type; "Zoë" lies across the first 1,024 bytes
        String text = "[" + album(3, "#", 3).getExportText() + "," + album(4, "D", 3).getExportText() + "]";
        // The x padding puts 'Z' on byte 1021, 'o' on 1022 and the two UTF-8 bytes of 'ë' on 1023
        // and 1024, provided all text before '#' is one byte per char; reading in 1,024-byte
        // chunks and decoding each alone would cut that character in two, and the name check below
        // would fail.
        String name = "x".repeat(1021 - text.indexOf('#')) + "Zoë";
        File file = new File(context.getCacheDir(), "two albums.figurine");
        FileOutputStream os = new FileOutputStream(file);
        os.write(text.replace("#", name).getBytes("UTF-8"));
        os.close();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        // Checks that the manifest's filters match a file URI with no MIME type and a space in its
        // name.
        assertNotNull(context.getPackageManager().resolveActivity(view, 0));
        // Clears the toast of the first import, whose text is the same, so the assert below can
        // only pass on this start's toast.
        ShadowToast.reset();
        main = start(view);
        assertEquals("2 albums imported", ShadowToast.getTextOfLatestToast());
        assertEquals(name, AlbumStore.getAlbum(context, 3).getName());
        assertEquals(".AlbumListActivity", next(main));
    }

    @Test
    public void textThatIsNoAlbumIsRefused() {
        // Text that is no JSON, an object without a total, and an array of numbers must each give
        // the same refusal.
        for (String text : new String[] {"hello", "{\"name\":\"no total\"}", "[1, 2]"}) {
            importText(text);
            assertEquals("No album found to import", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(AlbumStore.getInstance(context).getAlbums().isEmpty());
    }

    @Test
    public void updateCheckShowsItsDialogOnlyForANewerVersion() throws Exception {
        // the reply's digits are the version: none, or more than an int holds, is no answer
        String[] answers = {"205", "v 2.0.5", "204", "none", "99999999999", null};
        for (String answer : answers) {
            HttpServer server = answer == null ? null
                    : UpdateServer.start(80, "net.galnelix.figurine=" + answer);
            ShadowAlertDialog.reset();
            // Clearing the preferences forgets the last check time each round, so every start asks
            // the server again.
            PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
            try {
                start(new Intent(Intent.ACTION_MAIN));
            } finally {
                if (server != null) {
                    server.stop(0);
                }
            }
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            CharSequence title = latest == null ? null : shadowOf(latest).getTitle();
            // The answer is the assert message, naming the round that failed.
            assertEquals(answer, answer != null && answer.contains("5"), "Update".equals(String.valueOf(title)));
        }
        // checked less than 2 hours ago: not asked again
        HttpServer server = UpdateServer.start(80, "net.galnelix.figurine=205");
        ShadowAlertDialog.reset();
        // Preferences are not cleared this time, so what the last round stored keeps the check
        // from running.
        start(new Intent(Intent.ACTION_MAIN));
        server.stop(0);
        assertNotEquals("Update", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
    }
}
