/*
 * Process-wide helper that recognises plain-text shares from other apps, pulls out their text, and
 * remembers one album; while no album is set, shouldRestoreAlbum reports true.
 */
package net.galnelix.figurine.util;

import android.content.Context;
import android.content.Intent;

import net.galnelix.figurine.model.Album;

/**
 * Reads the intents the app receives and remembers the album shown.
 */
public class IntentHelper {

	private static IntentHelper instance;

	private Album album;

	public static synchronized IntentHelper getInstance(Context context) {
		// The context is not used, so every caller gets the same lazily made instance.
		if (instance == null) {
			instance = new IntentHelper();
		}
		return instance;
	}

	/**
	 * @return true for text shared by another app
	 */
	public boolean isSharedTextIntent(Intent intent) {
		return Intent.ACTION_SEND.equals(intent.getAction()) && "text/plain".equals(intent.getType());
	}

	public String getSharedText(Intent intent) {
		return intent.getStringExtra(Intent.EXTRA_TEXT);
	}

	public void setAlbum(Album album) {
		this.album = album;
	}

	/**
	 * @return true while no album is remembered
	 */
	public boolean shouldRestoreAlbum() {
		return album == null;
	}
}
