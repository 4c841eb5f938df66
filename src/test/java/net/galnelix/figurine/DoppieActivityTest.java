/*
 * Robolectric tests for the duplicates screen. A Cars album with id 4 is added to the shared store
 * and named in the launch intent, then the tests press the plus and minus buttons of its rows and
 * check the counts, the header, the JSON export, the shared text and the filter menu. The second
 * test attaches a DoppieFragment whose arguments name another album and checks which album its
 * text is built from.
 */
package net.galnelix.figurine;

import static net.galnelix.figurine.MainActivityTest.album;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.galnelix.figurine.fragments.DoppieFragment;
import net.galnelix.figurine.model.Album;
import net.galnelix.figurine.model.AlbumStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DoppieActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static String count(View row) {
        return ((TextView) row.findViewById(R.id.doppia_count)).getText().toString();
    }

    @Test
    public void countsChangeNeverBelowZeroAndAreSavedAndShared() {
        // Owned indices 1 and 3 are stickers 2 and 4. Sticker 4 has 2 duplicates, so the header
        // starts at 2.
        Album cars = album(4, "Cars", 6, 1, 3);
        cars.setDuplicateCount(3, 2);
        AlbumStore.getInstance(context).getAlbums().add(cars);
        DoppieActivity activity = Robolectric.buildActivity(DoppieActivity.class,
                new Intent().putExtra("net.example.figurine.DISPLAYED_ALBUM", 4L)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.doppie_list);
        shadowOf(list).populateItems();
        assertEquals("Cars: 2 duplicates", AlbumActivityTest.text(activity, R.id.doppie_info));
        // Row 0 is sticker 2, the first owned, whose count is 0.
        View two = list.getChildAt(0);
        assertEquals("2", ((TextView) two.findViewById(R.id.doppia_number)).getText().toString());
        // Minus at 0 leaves the count at 0, so counts never go below zero.
        two.findViewById(R.id.doppia_dec).performClick();
        assertEquals("0", count(two));
        two.findViewById(R.id.doppia_inc).performClick();
        two.findViewById(R.id.doppia_inc).performClick();
        // Two presses of plus take sticker 2 to 2, and the header total becomes 2 plus 2, that is
        // 4.
        assertEquals("2", count(two));
        assertEquals("Cars: 4 duplicates", AlbumActivityTest.text(activity, R.id.doppie_info));
        // The counts sit at indices 1 and 3, giving the array [0,2,0,2,0,0].
        assertTrue(AlbumStore.getInstance(context).exportAlbums().contains("\"duplicates\":[0,2,0,2,0,0]"));

        shadowOf(activity).clickMenuItem(R.id.menu_doppie_share);
        assertTrue(AlbumActivityTest.shared(activity).startsWith("Duplicates of Cars: 2, 4\nmarket://"));

        // With sticker 2 back at 0, the filter shows only sticker 4, and toggling again shows both
        // owned stickers.
        cars.setDuplicateCount(1, 0);
        shadowOf(activity).clickMenuItem(R.id.menu_doppie_display);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(activity).clickMenuItem(R.id.menu_doppie_display);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void anAlbumGivenInTheArgumentsStaysBeforeTheIntent() {
        Album zoo = album(5, "Zoo", 3, 0);
        zoo.setDuplicateCount(0, 1);
        AlbumStore.getInstance(context).getAlbums().add(zoo);
        AlbumStore.getInstance(context).getAlbums().add(album(4, "Cars", 6, 1));
        DoppieActivity activity = Robolectric.buildActivity(DoppieActivity.class,
                new Intent().putExtra("net.example.figurine.DISPLAYED_ALBUM", 4L)).setup().get();
        // The arguments name Zoo (id 5) while the intent names Cars (id 4); the text built is
        // Zoo's, listing sticker 1. commitNow attaches the fragment synchronously.
        DoppieFragment pane = new DoppieFragment();
        Bundle args = new Bundle();
        args.putLong("net.example.figurine.DISPLAYED_ALBUM", 5L);
        pane.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(pane, "pane").commitNow();
        assertEquals("Duplicates of Zoo: 1", pane.buildDuplicatesText(false));
    }
}
