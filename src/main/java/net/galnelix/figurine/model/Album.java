/*
 * Models one sticker album as two parallel arrays indexed by sticker number minus one: owned flags
 * and duplicate counts. A cached count of owned stickers must be recomputed by refresh() after
 * every change to the flags. setTotal resizes both arrays together, so their lengths always match
 * and getTotal can read either one. getExportText and fromJson turn an album into one JSON object
 * and back, with fromJson giving null instead of throwing. loadFromFile and readText read such an
 * object from app storage.
 */
package net.galnelix.figurine.model;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A sticker album: its stickers, which of them are owned and how many
 * duplicates of each are kept.
 */
public class Album {

	/**
	 * Two albums made in the same millisecond get equal ids, and AlbumStore treats equal ids as
	 * one album.
	 */
	private long id = System.currentTimeMillis();

	private String name = "";

	private boolean[] owned = new boolean[0];

	private int[] duplicateCounts = new int[0];

	/**
	 * derived from owned, kept up to date by refresh()
	 */
	private int collectedCount = 0;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTotal() {
		return owned.length;
	}

	/**
	 * Changes the number of stickers, keeping those that still fit.
	 */
	public void setTotal(int total) {
		// Arrays.copyOf pads with false and 0 when the album grows and cuts the tail when it
		// shrinks: going from 10 to 5 drops stickers 6 to 10. A negative total throws
		// NegativeArraySizeException.
		owned = Arrays.copyOf(owned, total);
		duplicateCounts = Arrays.copyOf(duplicateCounts, total);
		// A shrink may have dropped owned stickers, so the cached count is redone.
		refresh();
	}

	public boolean isOwned(int index) {
		// An index outside 0..total-1 throws ArrayIndexOutOfBoundsException.
		return owned[index];
	}

	public void setFigurine(int index, boolean isOwned) {
		owned[index] = isOwned;
		// Recounts the whole array on each toggle, so the cached count never lags.
		refresh();
	}

	public int getCollectedCount() {
		return collectedCount;
	}

	public boolean isComplete() {
		// An album with total 0 counts as complete, since 0 == 0.
		return collectedCount == owned.length;
	}

	/**
	 * @param all false to list only the stickers with at least one duplicate
	 * @return an entry for each owned sticker
	 */
	public List<DuplicateEntry> getDuplicates(boolean all) {
		// Example: stickers 1, 6 and 9 owned with counts 2, 0 and 1 give numbers 1 and 9 for
		// all=false, and 1, 6 and 9 for all=true. A count on an unowned sticker is never listed.
		List<DuplicateEntry> entries = new ArrayList<DuplicateEntry>();
		for (int i = 0; i < owned.length; i++) {
			if (owned[i] && (all || duplicateCounts[i] > 0)) {
				DuplicateEntry entry = new DuplicateEntry();
				entry.number = i + 1;
				entry.count = duplicateCounts[i];
				entries.add(entry);
			}
		}
		return entries;
	}

	int getDuplicateCount(int index) {
		return duplicateCounts[index];
	}

	public void setDuplicateCount(int index, int count) {
		// The count is stored as given, and getDuplicates hides it while the sticker is not owned.
		duplicateCounts[index] = count;
	}

	/**
	 * Counts the owned stickers again.
	 */
	public void refresh() {
		// Only this method sets collectedCount, so any code that writes owned directly, as
		// fromJson does, must call it afterwards.
		int count = 0;
		for (boolean o : owned) {
			if (o) {
				count++;
			}
		}
		collectedCount = count;
	}

	@Override
	public String toString() {
		// Gives, for example, "Cars (5/10)", the text the screens and tests show.
		return String.format("%s (%d/%d)", name, collectedCount, owned.length);
	}

	/**
	 * @return the album as JSON: id, name, total, owned stickers and
	 *         duplicate counts
	 */
	public String getExportText() {
		JSONObject json = new JSONObject();
		JSONArray ownedJson = new JSONArray();
		JSONArray duplicatesJson = new JSONArray();
		// Both arrays have the same length, so one loop fills both JSON arrays at the same
		// positions.
		for (int i = 0; i < owned.length; i++) {
			ownedJson.put(owned[i]);
			duplicatesJson.put(duplicateCounts[i]);
		}
		try {
			json.put("id", id);
			json.put("name", name);
			json.put("total", owned.length);
			json.put("owned", ownedJson);
			json.put("duplicates", duplicatesJson);
		} catch (JSONException e) {
			return null;
		}
		return json.toString();
	}

	/**
	 * @return the album held by the JSON text, or null when it holds none
	 */
	public static Album fromJson(String text) {
		try {
			JSONObject json = new JSONObject(text);
			Album album = new Album();
			// getLong, getString and getInt throw JSONException when their key is missing, so id,
			// name and total are required, while the two arrays are optional.
			album.setId(json.getLong("id"));
			album.setName(json.getString("name"));
			album.setTotal(json.getInt("total"));
			JSONArray ownedJson = json.optJSONArray("owned");
			JSONArray duplicatesJson = json.optJSONArray("duplicates");
			// optBoolean and optInt give false and 0 past the end of a short array. With total 4
			// and owned [true], only sticker 1 comes out owned.
			for (int i = 0; i < album.getTotal(); i++) {
				// Writes the arrays directly to avoid one recount per sticker, and the single
				// refresh below makes the count right.
				album.owned[i] = ownedJson != null && ownedJson.optBoolean(i);
				album.duplicateCounts[i] = duplicatesJson == null ? 0 : duplicatesJson.optInt(i);
			}
			album.refresh();
			return album;
		} catch (JSONException e) {
			return null;
		} catch (RuntimeException e) {
			// a negative total
			return null;
		}
	}

	/**
	 * Loads an album saved in the old format: one JSON file for each album
	 * in the files dir.
	 */
	public static Album loadFromFile(Context context, String fileName) {
		try {
			// A missing file throws FileNotFoundException, an IOException, so the result is null.
			InputStream is = context.openFileInput(fileName);
			try {
				return fromJson(readText(is));
			} finally {
				is.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	public static String readText(InputStream is) throws IOException {
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		// Bytes are collected first and decoded once, so a UTF-8 character split across two
		// 1024-byte reads still decodes correctly. The caller closes the stream.
		byte[] buffer = new byte[1024];
		int read;
		while ((read = is.read(buffer)) != -1) {
			content.write(buffer, 0, read);
		}
		return content.toString("UTF-8");
	}
}
