/*
 * Single no-argument callback, sent to implementers when the album changes.
 */
package net.galnelix.figurine.listener;

public interface AlbumChangeListener {
	void onAlbumChanged();
}
