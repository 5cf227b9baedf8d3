/*
 * Callback that reports a click on the list item at a given position.
 */
package com.example.videodownloader.tik.listener;

public interface ItemClickListener {
  void onItemClick(int position);
}
