/*
 * Opens the fragment's edit dialog with no album, unlike the long press, which passes an existing
 * one.
 */
package net.galnelix.figurine.fragments;

import android.view.View;

class AlbumListButtonListener implements View.OnClickListener {
  final AlbumListFragment fragment;

  AlbumListButtonListener(AlbumListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    fragment.openEditDialog(null);
  }
}
