/*
 * Raises one duplicate entry's count on a tap, then follows the same path as the decrement: row
 * text, bold number above zero, album update, store save and info refresh.
 */
package net.galnelix.figurine.fragments;

import android.graphics.Typeface;
import android.view.View;

import net.galnelix.figurine.model.DuplicateEntry;

class DoppiaIncrementListener implements View.OnClickListener {
  final DoppieAdapter adapter;
  final DoppiaViewHolder holder;
  final DuplicateEntry item;

  DoppiaIncrementListener(DoppieAdapter adapter, DoppiaViewHolder holder, DuplicateEntry item) {
    this.adapter = adapter;
    this.holder = holder;
    this.item = item;
  }

  @Override
  public void onClick(View view) {
    item.count++;
    holder.count.setText(String.format("%d", item.count));
    holder.number.setTypeface(null, (item.count > 0) ? Typeface.BOLD : Typeface.NORMAL);
    // The album is indexed one below the entry's number, so entry 12 is stored at index 11.
    adapter.fragment.album.setDuplicateCount(item.number - 1, item.count);
    adapter.fragment.albumStore.save();
    adapter.fragment.updateInfo();
  }
}
