/*
 * Turns a tap on an album row into the fragment's album-selected dispatch, looking the album up by
 * row position in the fragment's album list.
 */
package net.galnelix.figurine.fragments;

import android.view.View;
import android.widget.AdapterView;

class AlbumItemClickListener implements AdapterView.OnItemClickListener {
  final AlbumListFragment fragment;

  AlbumItemClickListener(AlbumListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    fragment.dispatchAlbumSelected(fragment.albums.get(position));
  }
}
