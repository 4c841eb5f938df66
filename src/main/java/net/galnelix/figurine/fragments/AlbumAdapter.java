/*
 * Feeds albums to a list, each row showing the album's text and a progress bar of collected count
 * over total. Rows come from the fragment's inflater and reuse a holder kept in the row tag.
 */
package net.galnelix.figurine.fragments;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import net.galnelix.figurine.R;
import net.galnelix.figurine.model.Album;

class AlbumAdapter extends ArrayAdapter<Album> {
  final AlbumListFragment fragment;
  private int layoutResId;

  public AlbumAdapter(AlbumListFragment fragment, Context context, int layoutResId, List<Album> albums) {
    super(context, layoutResId, albums);
    this.fragment = fragment;
    this.layoutResId = layoutResId;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    AlbumViewHolder holder;
    // With no recycled row, inflate one and cache its child lookups in the tag so recycled rows
    // skip findViewById.
    if (convertView == null) {
      convertView = fragment.layoutInflater.inflate(layoutResId, parent, false);
      holder = new AlbumViewHolder();
      holder.name = (TextView)convertView.findViewById(R.id.album_name);
      holder.progressBar = (ProgressBar)convertView.findViewById(R.id.progressBar);
      convertView.setTag(holder);
    } else {
      holder = (AlbumViewHolder) convertView.getTag();
    }

    Album item = getItem(position);
    holder.name.setText(item.toString());
    // Max is set first because the bar clamps progress to its current max.
    holder.progressBar.setMax(item.getTotal());
    holder.progressBar.setProgress(item.getCollectedCount());

    return convertView;
  }
}
