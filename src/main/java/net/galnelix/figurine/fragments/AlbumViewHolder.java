/*
 * Caches one album row's name text and progress bar between recycles.
 */
package net.galnelix.figurine.fragments;

import android.widget.ProgressBar;
import android.widget.TextView;

class AlbumViewHolder {
  protected TextView name;
  protected ProgressBar progressBar;
}
