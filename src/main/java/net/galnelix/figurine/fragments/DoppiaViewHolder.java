/*
 * Caches one duplicate row's number, count and its two buttons between recycles.
 */
package net.galnelix.figurine.fragments;

import android.widget.Button;
import android.widget.TextView;

class DoppiaViewHolder {
  protected TextView number;
  protected TextView count;
  protected Button incrementButton;
  protected Button decrementButton;
}
