/*
 * Robolectric tests for the album list screen. They put albums straight into the shared store,
 * open the list, fill in and submit its edit dialog through edit(), and check the rows, the result
 * handed back to the caller, the error shown for bad input, and the exported file, which is then
 * imported again through the main screen.
 */
package net.galnelix.figurine;

import static net.galnelix.figurine.MainActivityTest.album;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.galnelix.figurine.model.AlbumStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AlbumListActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AlbumStore store = AlbumStore.getInstance(context);

    private AlbumListActivity open() {
        AlbumListActivity list = Robolectric.buildActivity(AlbumListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static ListView rows(Activity list) {
        ListView rows = list.findViewById(R.id.albumList);
        // Makes the ListView create its row views, so getChildAt finds them.
        shadowOf(rows).populateItems();
        return rows;
    }

    private static AlertDialog edit(String name, String total) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.albumName)).setText(name);
        ((EditText) dialog.findViewById(R.id.albumTotal)).setText(total);
        // Submits with the positive button. The dialog is returned so callers can check that it
        // stayed open after an error.
        MainActivityTest.press(dialog, AlertDialog.BUTTON_POSITIVE);
        return dialog;
    }

    private static String error(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.error_message)).getText().toString();
    }

    @Test
    public void listShowsAlbumsAndHandsBackTheTappedOne() {
        // Owned indices 1 and 2: the row reads "Cars (2/10)" and its progress bar shows 2 of 10.
        store.getAlbums().add(album(3, "Cars", 10, 1, 2));
        AlbumListActivity list = open();
        ListView rows = rows(list);
        assertEquals("Cars (2/10)", ((TextView) rows.getChildAt(0).findViewById(R.id.album_name)).getText().toString());
        ProgressBar bar = rows.getChildAt(0).findViewById(R.id.progressBar);
        assertEquals(10, bar.getMax());
        assertEquals(2, bar.getProgress());

        // A long press opens the edit dialog filled with the album's name.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cars", ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.albumName)).getText().toString());

        // A tap finishes the list with RESULT_OK and the tapped album's id, 3, under
        // ALBUM_SELECTED.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(3, shadowOf(list).getResultIntent().getLongExtra("ALBUM_SELECTED", 0));
    }

    @Test
    public void addEditAndDeleteAnAlbum() {
        AlbumListActivity list = open();
        // Visible while there are no albums, gone once the first is added.
        assertEquals(View.VISIBLE, list.findViewById(R.id.editText).getVisibility());
        list.findViewById(R.id.addNewAlbum).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        edit("Zoo", "12");
        assertEquals(View.GONE, list.findViewById(R.id.editText).getVisibility());
        list.findViewById(R.id.addNewAlbum).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        edit("animals", "20");
        // Rows sort ignoring case, so "animals" comes before "Zoo".
        assertEquals("animals (0/20)", rows(list).getAdapter().getItem(0).toString());
        assertTrue(store.exportAlbums().contains("Zoo"));

        ListView rows = rows(list);
        // Row 1 is Zoo. Renamed to "Zoo 2" with 5 stickers, it stays at list index 1, after
        // "animals".
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(1), 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        edit("Zoo 2", "5");
        assertEquals("Zoo 2 (0/5)", store.getAlbums().get(1).toString());

        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(1), 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The test expects the edit dialog's negative button, then the positive button of the
        // newest dialog, to delete Zoo, leaving only "animals".
        MainActivityTest.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        MainActivityTest.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, store.getAlbums().size());
        assertEquals(1, rows(list).getAdapter().getCount());
        assertFalse(store.exportAlbums().contains("Zoo"));
    }

    @Test
    public void wrongNameOrTotalShowsItsErrorAndSavesNothing() {
        store.getAlbums().add(album(1, "Cars", 10));
        store.getAlbums().add(album(2, "Zoo", 10));
        AlbumListActivity list = open();
        ListView rows = rows(list);
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(1), 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // A lone space counts as no name. A total of 0 and a non-number get the same message.
        // "cARS" clashes with "Cars" ignoring case, while keeping Zoo's own name is no clash.
        String[][] cases = {{" ", "5", "Enter a name"}, {"Zoo", "0", "Enter a number of stickers of at least 1"},
                {"Zoo", "many", "Enter a number of stickers of at least 1"}, {"cARS", "5", "Another album has this name"}};
        for (String[] c : cases) {
            AlertDialog dialog = edit(c[0], c[1]);
            // An error keeps the dialog open and shows the message in its error view.
            assertTrue(dialog.isShowing());
            assertEquals(c[2], error(dialog));
        }
        assertEquals("Zoo (0/10)", store.getAlbums().get(1).toString());
        // The test albums were only added in memory, so no albums file means nothing was saved.
        assertFalse(new java.io.File(context.getFilesDir(), "figurine.albums").exists());
    }

    @Test
    public void sendAllWritesAFileThatImportsBack() throws Exception {
        // Index 4 owned, checked again after the import.
        store.getAlbums().add(album(1, "Cars", 10, 4));
        store.getAlbums().add(album(2, "Zoo", 8));
        AlbumListActivity list = open();
        shadowOf(list).clickMenuItem(R.id.menu_send_all);
        Intent send = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Sending every album writes one file named export.figurine.
        assertTrue(file.getPath().endsWith("figurine/export.figurine"));

        // Emptying the list and importing the file through the main screen brings back both
        // albums, with album 1 still owning index 4.
        store.getAlbums().clear();
        MainActivityTest.start(new Intent(Intent.ACTION_VIEW, file));
        assertEquals(2, store.getAlbums().size());
        assertTrue(AlbumStore.getAlbum(context, 1).isOwned(4));
    }
}
