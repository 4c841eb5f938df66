/*
 * Feeds duplicate entries to a list where each row shows the entry's number, its count and buttons
 * to change that count. Rows are inflated with the fragment's inflater and reuse a holder from the
 * tag; each bind attaches fresh increment and decrement listeners that hold the item and holder
 * and write through to the fragment's album and store.
 */
package net.galnelix.figurine.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import net.galnelix.figurine.R;
import net.galnelix.figurine.model.DuplicateEntry;

class DoppieAdapter extends ArrayAdapter<DuplicateEntry> {
  final DoppieFragment fragment;
  private boolean showAll = true;
  private int layoutResId;

  public DoppieAdapter(DoppieFragment fragment, Context context, int layoutResId, List<DuplicateEntry> doppie) {
    super(context, layoutResId, doppie);
    this.fragment = fragment;
    this.layoutResId = layoutResId;
  }

  public void setShowAll(boolean showAll) {
    this.showAll = showAll;
  }

  public boolean isShowAll() {
    return this.showAll;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    DoppiaViewHolder holder;
    // Inflate only when no recycled row exists, caching the four child views in the tag.
    if (convertView == null) {
      convertView = fragment.layoutInflater.inflate(layoutResId, parent, false);
      holder = new DoppiaViewHolder();
      holder.number = (TextView)convertView.findViewById(R.id.doppia_number);
      holder.count = (TextView)convertView.findViewById(R.id.doppia_count);
      holder.incrementButton = (Button)convertView.findViewById(R.id.doppia_inc);
      holder.decrementButton = (Button)convertView.findViewById(R.id.doppia_dec);
      convertView.setTag(holder);
    } else {
      holder = (DoppiaViewHolder) convertView.getTag();
    }

    DuplicateEntry item = getItem(position);
    holder.number.setText(String.format("%d", item.number));

    holder.count.setText(String.format("%d", item.count));
    holder.number.setTypeface(null, (item.count > 0) ? Typeface.BOLD : Typeface.NORMAL);

    // Listeners are replaced on every bind so that a recycled row's buttons act on this position's
    // entry, not on the entry the row showed before.
    holder.decrementButton.setOnClickListener(new DoppiaDecrementListener(this, item, holder));

    holder.incrementButton.setOnClickListener(new DoppiaIncrementListener(this, holder, item));

    return convertView;
  }
}
