/*
 * Lowers one duplicate entry's count on a tap, then updates the row's text and bold style, writes
 * the count into the album, saves the store and refreshes the fragment's info.
 */
package net.galnelix.figurine.fragments;

import android.graphics.Typeface;
import android.view.View;

import net.galnelix.figurine.model.DuplicateEntry;

class DoppiaDecrementListener implements View.OnClickListener {
  final DoppieAdapter adapter;
  final DuplicateEntry item;
  final DoppiaViewHolder holder;

  DoppiaDecrementListener(DoppieAdapter adapter, DuplicateEntry item, DoppiaViewHolder holder) {
    this.adapter = adapter;
    this.item = item;
    this.holder = holder;
  }

  @Override
  public void onClick(View view) {
    // Keeps the count from going below zero; a tap at zero does nothing.
    if (item.count >= 1) {
      item.count--;
      holder.count.setText(String.format("%d", item.count));
      holder.number.setTypeface(null, (item.count > 0) ? Typeface.BOLD : Typeface.NORMAL);
      adapter.fragment.album.setDuplicateCount(item.number - 1, item.count);
      adapter.fragment.albumStore.save();
      adapter.fragment.updateInfo();
    }
  }
}
