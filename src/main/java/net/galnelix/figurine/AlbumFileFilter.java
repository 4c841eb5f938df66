/*
 * Accepts only file names ending in .album, the old per-file album format that
 * MainActivity.importLegacyFiles migrates.
 */
package net.galnelix.figurine;

import java.io.File;
import java.io.FilenameFilter;

class AlbumFileFilter implements FilenameFilter {
	final MainActivity activity;
	
	AlbumFileFilter(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean accept(File dir, String filename) {
		return filename.endsWith(".album");
	}
}
