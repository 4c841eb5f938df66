/*
 * Callback that hands the implementer the album that was picked.
 */
package net.galnelix.figurine.listener;

import net.galnelix.figurine.model.Album;

public interface AlbumSelectListener {
	void onAlbumSelected(Album album);
}
