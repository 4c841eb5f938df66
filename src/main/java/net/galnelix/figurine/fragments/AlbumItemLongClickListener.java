package net.galnelix.figurine.fragments;

import android.view.View;
import android.widget.AdapterView;

class AlbumItemLongClickListener implements AdapterView.OnItemLongClickListener {
  final AlbumListFragment fragment;

  AlbumItemLongClickListener(AlbumListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
    fragment.openEditDialog(fragment.albums.get(i));
    // Returning true consumes the long press, so no ordinary item click follows it.
    return true;
  }
}
