/*
 * Opens the fragment's edit dialog for the album at the long-pressed row; returning true marks the
 * long press as consumed.
 */
package net.galnelix.figurine.fragments;

import android.view.View;
import android.widget.AdapterView;

class AlbumItemLongClickListener implements AdapterView.OnItemLongClickListener {
  final AlbumListFragment fragment;

  AlbumItemLongClickListener(AlbumListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
    fragment.openEditDialog(fragment.albums.get(position));
    return true;
  }
}
