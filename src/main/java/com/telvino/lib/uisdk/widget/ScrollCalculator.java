/*
 * Computes scrollbar-style extent, offset and range for a list using only the first and last
 * visible children, the item count and an OrientationHelper. Each method returns 0 when there are
 * no children, no items, or either child is null. With smooth scrolling off, results are in item
 * units. With it on, they are pixel estimates that assume every item has the average size of the
 * visible ones.
 */
package com.telvino.lib.uisdk.widget;

import android.view.View;

class ScrollCalculator
{
  static int getItemSpan(FocusRecyclerView.State state, OrientationHelper orientationHelper, View startChild, View endChild, FocusRecyclerView.LayoutManager layoutManager, boolean smoothScrollbarEnabled)
  {
    // In the smooth case, visible pixels are divided by visible items and multiplied by the item
    // count. For example, 600 px over positions 10 to 15 is 100 px per item, and 50 items give
    // 5000.
    return layoutManager.getChildCount() != 0 && state.getItemCount() != 0 && startChild != null && endChild != null
        ? !smoothScrollbarEnabled ? state.getItemCount()
        : (int)((float)(orientationHelper.getDecoratedEnd(endChild) - orientationHelper.getDecoratedStart(startChild)) / (Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1) * state.getItemCount()) : 0;
  }

  static int getScrollOffset(FocusRecyclerView.State state, OrientationHelper orientationHelper, View startChild, View endChild, FocusRecyclerView.LayoutManager layoutManager, boolean smoothScrollbarEnabled, boolean reverseLayout)
  {
    int offset = 0;
    if ((layoutManager.getChildCount() != 0) && (state.getItemCount() != 0) && (startChild != null) && (endChild != null))
    {
      int minPosition = Math.min(layoutManager.getPosition(startChild), layoutManager.getPosition(endChild));
      int maxPosition = Math.max(layoutManager.getPosition(startChild), layoutManager.getPosition(endChild));
      if (reverseLayout)
      {
        // Counts the items after the last visible one: 50 items with a last position of 15 give
        // 34.
        offset = Math.max(0, state.getItemCount() - maxPosition - 1);
      }
      else
      {
        offset = Math.max(0, minPosition);
      }
      // Example: an item offset of 10, an average of 100 px, start padding 0 and a first child
      // starting at -30 px give 1000 + 30 = 1030.
      if (smoothScrollbarEnabled)
      {
        // scale the item offset by the average item size and add the start padding distance
        offset = Math.round(offset
            * ((float)Math.abs(orientationHelper.getDecoratedEnd(endChild) - orientationHelper.getDecoratedStart(startChild)) / (Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1))
            + (orientationHelper.getStartPadding() - orientationHelper.getDecoratedStart(startChild)));
      }
    }
    return offset;
  }

  static int getScrollRange(FocusRecyclerView.State state, OrientationHelper orientationHelper, View startChild, View endChild, FocusRecyclerView.LayoutManager layoutManager, boolean smoothScrollbarEnabled)
  {
    int range;
    if ((layoutManager.getChildCount() != 0) && (state.getItemCount() != 0) && (startChild != null) && (endChild != null))
    {
      if (!smoothScrollbarEnabled)
      {
        range = Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1;
      }
      else
      {
        int extend = orientationHelper.getDecoratedEnd(endChild) - orientationHelper.getDecoratedStart(startChild);
        // Capped at the usable length, so a visible run longer than the space reports the space
        // instead.
        range = Math.min(orientationHelper.getTotalSpace(), extend);
      }
    }
    else
    {
      range = 0;
    }
    return range;
  }
}
