/*
 * Maps layout questions about children and the container onto one axis, so layout and scroll code
 * can work in start/end terms without checking orientation. createHorizontal answers with
 * left/right, width and horizontal padding. createVertical answers the same questions with
 * top/bottom, height and vertical padding, and forOrientation picks between them from 0 or 1.
 * Child extents include the decoration reported by the layout manager plus the child's
 * FocusRecyclerView.LayoutParams margins. The base class also keeps one snapshot of the total
 * space, so saveSnapshot and getDistanceSinceSnapshot together report how much the usable length
 * changed between two moments.
 */
package com.telvino.lib.uisdk.widget;

import android.view.View;

public abstract class OrientationHelper
{
  public static final int HORIZONTAL = 0;
  public static final int VERTICAL = 1;
  /**
   * Equal to Integer.MIN_VALUE. It marks that no snapshot has been saved, and lastTotalSpace
   * starts at it.
   */
  private static final int INVALID_SIZE = -2147483648;
  protected final FocusRecyclerView.LayoutManager layoutManager;
  private int lastTotalSpace = -2147483648;

  /**
   * Private, so instances come only from the anonymous subclasses built by the factory methods
   * below.
   */
  private OrientationHelper(FocusRecyclerView.LayoutManager layoutManager)
  {
    this.layoutManager = layoutManager;
  }

  public static OrientationHelper createHorizontal(FocusRecyclerView.LayoutManager layoutManager)
  {
    return new OrientationHelper(layoutManager)
    {
      @Override
      public int getDecoratedEnd(View view)
      {
        FocusRecyclerView.LayoutParams layoutParams = (FocusRecyclerView.LayoutParams)view.getLayoutParams();
        // Outer edge of the child including its right margin: a decorated right of 300 plus a
        // margin of 8 gives 308.
        return layoutParams.rightMargin + this.layoutManager.getDecoratedRight(view);
      }

      @Override
      public int getDecoratedStart(View view)
      {
        FocusRecyclerView.LayoutParams layoutParams = (FocusRecyclerView.LayoutParams)view.getLayoutParams();
        // Decorated left minus the left margin, so margins count as part of the child's span on
        // this axis.
        return this.layoutManager.getDecoratedLeft(view) - layoutParams.leftMargin;
      }

      @Override
      public int getEnd()
      {
        // Full width with padding included; getEndAfterPadding subtracts the right padding.
        return this.layoutManager.getWidth();
      }

      @Override
      public int getEndAfterPadding()
      {
        return this.layoutManager.getWidth() - this.layoutManager.getPaddingRight();
      }

      @Override
      public int getEndPadding()
      {
        return this.layoutManager.getPaddingRight();
      }

      @Override
      public int getOtherTotalMeasurement(View view)
      {
        FocusRecyclerView.LayoutParams layoutParams = (FocusRecyclerView.LayoutParams)view.getLayoutParams();
        // Size across the axis: the vertical extent including margins.
        return layoutParams.topMargin + this.layoutManager.getDecoratedMeasuredHeight(view) + layoutParams.bottomMargin;
      }

      @Override
      public int getStartPadding()
      {
        return this.layoutManager.getPaddingLeft();
      }

      @Override
      public int getTotalMeasurement(View view)
      {
        FocusRecyclerView.LayoutParams layoutParams = (FocusRecyclerView.LayoutParams)view.getLayoutParams();
        return layoutParams.leftMargin + this.layoutManager.getDecoratedMeasuredWidth(view) + layoutParams.rightMargin;
      }

      @Override
      public int getTotalSpace()
      {
        // Usable length between paddings: width 1920 with 40 left and 40 right gives 1840.
        return this.layoutManager.getWidth() - this.layoutManager.getPaddingLeft() - this.layoutManager.getPaddingRight();
      }

      @Override
      public void offsetChild(View view, int offset)
      {
        // A positive offset moves the child right and a negative one moves it left.
        view.offsetLeftAndRight(offset);
      }

      @Override
      public void offsetChildren(int offset)
      {
        this.layoutManager.offsetChildrenHorizontal(offset);
      }
    };
  }

  public static OrientationHelper createVertical(FocusRecyclerView.LayoutManager layoutManager)
  {
    return new OrientationHelper(layoutManager)
    {
      @Override
      public int getDecoratedEnd(View view)
      {
        FocusRecyclerView.LayoutParams layoutParams = (FocusRecyclerView.LayoutParams)view.getLayoutParams();
        // Vertical counterpart of the horizontal version: decorated bottom plus bottom margin.
        return layoutParams.bottomMargin + this.layoutManager.getDecoratedBottom(view);
      }

      @Override
      public int getDecoratedStart(View view)
      {
        FocusRecyclerView.LayoutParams layoutParams = (FocusRecyclerView.LayoutParams)view.getLayoutParams();
        return this.layoutManager.getDecoratedTop(view) - layoutParams.topMargin;
      }

      @Override
      public int getEnd()
      {
        return this.layoutManager.getHeight();
      }

      @Override
      public int getEndAfterPadding()
      {
        return this.layoutManager.getHeight() - this.layoutManager.getPaddingBottom();
      }

      @Override
      public int getEndPadding()
      {
        return this.layoutManager.getPaddingBottom();
      }

      @Override
      public int getOtherTotalMeasurement(View view)
      {
        FocusRecyclerView.LayoutParams layoutParams = (FocusRecyclerView.LayoutParams)view.getLayoutParams();
        // Cross-axis size for a vertical layout, so it measures width including left and right
        // margins.
        return layoutParams.leftMargin + this.layoutManager.getDecoratedMeasuredWidth(view) + layoutParams.rightMargin;
      }

      @Override
      public int getStartPadding()
      {
        return this.layoutManager.getPaddingTop();
      }

      @Override
      public int getTotalMeasurement(View view)
      {
        FocusRecyclerView.LayoutParams layoutParams = (FocusRecyclerView.LayoutParams)view.getLayoutParams();
        return layoutParams.topMargin + this.layoutManager.getDecoratedMeasuredHeight(view) + layoutParams.bottomMargin;
      }

      @Override
      public int getTotalSpace()
      {
        // Usable height: 1080 tall with 20 top and 20 bottom padding gives 1040.
        return this.layoutManager.getHeight() - this.layoutManager.getPaddingTop() - this.layoutManager.getPaddingBottom();
      }

      @Override
      public void offsetChild(View view, int offset)
      {
        // A positive offset moves the child down.
        view.offsetTopAndBottom(offset);
      }

      @Override
      public void offsetChildren(int offset)
      {
        this.layoutManager.offsetChildrenVertical(offset);
      }
    };
  }

  public static OrientationHelper forOrientation(FocusRecyclerView.LayoutManager layoutManager, int orientation)
  {
    // HORIZONTAL gives horizontal and VERTICAL falls out of the switch to vertical. Any other
    // value throws.
    switch (orientation)
    {
    default:
      throw new IllegalArgumentException("invalid orientation");
    case HORIZONTAL:
      return createHorizontal(layoutManager);
    case VERTICAL:
    }
    return createVertical(layoutManager);
  }

  public abstract int getDecoratedEnd(View view);

  public abstract int getDecoratedStart(View view);

  /**
   * Returns 0 until saveSnapshot has run, then the current usable length minus the saved one:
   * saved 1840 and now 1800 gives -40.
   */
  public int getDistanceSinceSnapshot()
  {
    // no snapshot saved yet
    if (-2147483648 == this.lastTotalSpace)
      return 0;
    return getTotalSpace() - this.lastTotalSpace;
  }

  public abstract int getEnd();

  public abstract int getEndAfterPadding();

  public abstract int getEndPadding();

  public abstract int getOtherTotalMeasurement(View view);

  public abstract int getStartPadding();

  public abstract int getTotalMeasurement(View view);

  public abstract int getTotalSpace();

  public abstract void offsetChild(View view, int offset);

  public abstract void offsetChildren(int offset);

  /**
   * Records the current usable length, replacing any earlier snapshot.
   */
  public void saveSnapshot()
  {
    this.lastTotalSpace = getTotalSpace();
  }
}
