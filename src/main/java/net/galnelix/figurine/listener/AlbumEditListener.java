/*
 * Callback that receives an album after an edit, null meaning deletion.
 */
package net.galnelix.figurine.listener;

import net.galnelix.figurine.model.Album;

public interface AlbumEditListener {
	/**
	 * @param album the saved album, or null when it was deleted
	 */
	void onAlbumEdited(Album album);
}
