/*
 * Keeps one in-memory list of albums per application context, filled once from a JSON array file
 * when the instance is built and written back whole by save(). Callers change the list or its
 * albums in place, and must call save() for the change to reach the file. getInstance rebuilds the
 * store whenever the application context differs, and getAlbum and findDuplicate look albums up by
 * id alone. The same object also reads and writes the shared preferences, committing each change
 * at once; integer settings are kept as strings and parsed back with a fallback.
 */
package net.galnelix.figurine.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * All the albums, kept as a JSON array in the file figurine.albums, and the
 * settings that the screens share.
 */
public class AlbumStore {

	/**
	 * Held while the albums file is written or backed up.
	 */
	public static final Object lock = new Object();

	private static final String FILE_NAME = "figurine.albums";

	private static AlbumStore instance;

	private final Context context;

	private final SharedPreferences prefs;

	private final List<Album> albums = new ArrayList<Album>();

	/**
	 * Loading happens once, here, so the list reflects the file as it was when this instance was
	 * made.
	 */
	private AlbumStore(Context context) {
		this.context = context;
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
		load();
	}

	public static synchronized AlbumStore getInstance(Context context) {
		Context app = context.getApplicationContext();
		// Contexts are compared by identity. A different application context replaces the instance
		// and rereads the file, and changes the old instance never saved are gone.
		if (instance == null || instance.context != app) {
			instance = new AlbumStore(app);
		}
		return instance;
	}

	/**
	 * @return the stored album with the given id, or null
	 */
	public static Album getAlbum(Context context, long id) {
		return getInstance(context).findById(id);
	}

	/**
	 * Linear search; when ids repeat, the first album in list order wins.
	 */
	private Album findById(long id) {
		for (Album album : albums) {
			if (album.getId() == id) {
				return album;
			}
		}
		return null;
	}

	private void load() {
		try {
			// With no file yet, openFileInput throws FileNotFoundException and the list stays
			// empty.
			InputStream is = context.openFileInput(FILE_NAME);
			try {
				JSONArray array = new JSONArray(Album.readText(is));
				for (int k = 0; k < array.length(); k++) {
					// Each element is turned back into text and parsed by Album.fromJson, which
					// skips bad albums. An element that is not an object throws at getJSONObject
					// and ends the loop, keeping the albums read before it.
					Album album = Album.fromJson(array.getJSONObject(k).toString());
					if (album != null) {
						albums.add(album);
					}
				}
			} finally {
				is.close();
			}
		} catch (IOException e) {
			// no albums yet
		} catch (JSONException e) {
			Log.e("Figurine", "unreadable " + FILE_NAME, e);
		}
	}

	/**
	 * @return the albums; changes to this list are kept by save()
	 */
	public List<Album> getAlbums() {
		// The field itself is returned, not a copy, so adds, removes and sorts made by callers act
		// on the store directly.
		return albums;
	}

	public void save() {
		// The lock is static, so writes from every instance and any backup code holding it take
		// turns.
		synchronized (lock) {
			try {
				// MODE_PRIVATE replaces the whole file. On failure the error is only logged, and
				// the in-memory list keeps the changes.
				OutputStream os = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
				try {
					os.write(exportAlbums().getBytes("UTF-8"));
				} finally {
					os.close();
				}
			} catch (IOException e) {
				Log.e("Figurine", "cannot save " + FILE_NAME, e);
			}
		}
	}

	/**
	 * @return the stored album with the same id as the given one, or null
	 */
	public Album findDuplicate(Album album) {
		// Matches on id only; a different name with the same id still counts as the same album.
		return findById(album.getId());
	}

	/**
	 * Merges an imported album into the stored one, which keeps its id and
	 * name, and saves.
	 */
	public void merge(Album imported, Album existing) {
		// The total only grows. Existing 10 with imported 12 becomes 12, and existing 12 with
		// imported 10 stays 12.
		if (imported.getTotal() > existing.getTotal()) {
			existing.setTotal(imported.getTotal());
		}
		for (int i = 0; i < imported.getTotal(); i++) {
			// Ownership is a union: a sticker owned in either album stays owned, and merging never
			// clears one.
			if (imported.isOwned(i)) {
				existing.setFigurine(i, true);
			}
			// Takes the larger count, so an existing 2 and an imported 1 stay 2. Indices beyond
			// the imported total keep their counts.
			existing.setDuplicateCount(i,
					Math.max(existing.getDuplicateCount(i), imported.getDuplicateCount(i)));
		}
		save();
	}

	/**
	 * Drops the albums that stand twice once the old files are loaded.
	 */
	public void clearLegacy() {
		// Keeps the first album for each id in list order, so ids [1, 2, 1] leave [1, 2]. Removing
		// through the iterator avoids ConcurrentModificationException. The file is not saved here.
		Set<Long> ids = new HashSet<Long>();
		for (Iterator<Album> it = albums.iterator(); it.hasNext();) {
			if (!ids.add(it.next().getId())) {
				it.remove();
			}
		}
	}

	public void sortAlbums() {
		Collections.sort(albums, new Comparator<Album>() {
			@Override
			public int compare(Album a, Album b) {
				// Ignores case, so "animals" sorts before "Zoo". Collections.sort is stable, so
				// names that differ only in case keep their order. Nothing is saved here.
				return a.getName().compareToIgnoreCase(b.getName());
			}
		});
	}

	/**
	 * @return all albums as a JSON array
	 */
	public String exportAlbums() {
		// A length above 1 means something follows the "[", so a comma goes in first. No albums
		// gives "[]".
		StringBuilder builder = new StringBuilder("[");
		for (Album album : albums) {
			if (builder.length() > 1) {
				builder.append(',');
			}
			builder.append(album.getExportText());
		}
		return builder.append(']').toString();
	}

	public boolean isShowAll() {
		return prefs.getBoolean("PREF_SHOW_ALL", true);
	}

	public void setShowAll(boolean showAll) {
		// commit() writes at once and synchronously, so a screen reading the value right after
		// sees it.
		prefs.edit().putBoolean("PREF_SHOW_ALL", showAll).commit();
	}

	public boolean isShowToast() {
		return prefs.getBoolean("PREF_SHOW_TOAST", true);
	}

	public void setShowToast(boolean showToast) {
		prefs.edit().putBoolean("PREF_SHOW_TOAST", showToast).commit();
	}

	/**
	 * @return the chosen button size, negative while none is chosen
	 */
	public int getButtonSize() {
		// Sizes are stored as strings: "90" gives 90, and a missing or non-numeric value gives -1.
		return parse("PREF_SIZE", -1);
	}

	public void setButtonSize(int size) {
		prefs.edit().putString("PREF_SIZE", String.valueOf(size)).commit();
	}

	/**
	 * @return how many missing stickers in a row are shared one by one
	 */
	public int getRangeThreshold() {
		// Missing or non-numeric values give 2.
		return parse("PREF_GROUP", 2);
	}

	public void setRangeThreshold(int threshold) {
		prefs.edit().putString("PREF_GROUP", String.valueOf(threshold)).commit();
	}

	public boolean isLongPress() {
		return prefs.getBoolean("PREF_LONG_PRESS", false);
	}

	public void setLongPress(boolean longPress) {
		prefs.edit().putBoolean("PREF_LONG_PRESS", longPress).commit();
	}

	/**
	 * Parses the string setting, returning defaultValue when it is absent or not an integer.
	 */
	private int parse(String key, int defaultValue) {
		try {
			return Integer.parseInt(prefs.getString(key, String.valueOf(defaultValue)));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
