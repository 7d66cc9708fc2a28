/*
 * Base CoordinatorLayout behavior that accepts vertical nested scrolls and hands scroll and fling
 * events to three abstract hooks, together with a scroll direction. Two separate accumulators are
 * kept: totalDy is summed from the unconsumed amounts in onNestedScroll, and totalDx is summed
 * from the pre-scroll dy in onNestedPreScroll. onNestedFling overwrites dxDirection, so the next
 * pre-scroll callback sees the fling's direction until a reversal resets it.
 */
package com.calletro.bottomtabbar;

import android.os.Parcelable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.view.View;

abstract class BottomBarScrollBehavior<V extends View> extends CoordinatorLayout.Behavior<V>{

  private int totalDy = 0;
  private int totalDx = 0;

  /**
   * A direction is set only when movement reverses against the accumulated total. For example, +10
   * leaves the direction at 0 with a total of 10; a following -3 resets the total, sets the
   * direction to -1 and makes the total -3.
   */
  private int dyDirection = 0;//1 or -1 once a direction is known
  private int dxDirection = 0;//1 or -1 once a direction is known

  @Override
  public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int nestedScrollAxes) {
    // Only the vertical axis bit is checked, so purely horizontal nested scrolls never reach the
    // callbacks below.
    return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
  }

  @Override
  public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int nestedScrollAxes) {
    super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
  }

  @Override
  public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target) {
    super.onStopNestedScroll(coordinatorLayout, child, target);
  }

  @Override
  public void onNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
    super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    if (dyUnconsumed > 0) {
      if (totalDy < 0) { //... and the accumulated Y movement went the other way ...
        totalDy = 0; // ... reset the total Y moved
        dyDirection = 1;
      }
    } else if (dyUnconsumed < 0) {
      if (totalDy > 0) { //... and the accumulated Y movement went the other way ...
        totalDy = 0; // ... reset the total Y moved
        dyDirection = -1;
      }
    }
    // The total runs from the last reversal, so subclasses can act on the distance moved in the
    // current direction.
    totalDy = totalDy + dyUnconsumed; // increment total Y value

    // The hook receives the direction, dyConsumed in its second slot, and the running unconsumed
    // total.
    onVerticalScrollInternal(coordinatorLayout, child, dyDirection, dyConsumed, totalDy);
  }

  abstract void onVerticalScrollInternal(CoordinatorLayout coordinatorLayout, V child, int dy, int dyUnconsumed, int dyTotalScrollConsumed);

  @Override
  public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed) {
    super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
    // This follows the same reversal-and-reset rule as onNestedScroll but uses the pre-scroll dy,
    // and it feeds totalDx and dxDirection.
    if (dy > 0) {
      if (totalDx < 0) { //... and the accumulated Y movement went the other way ...
        totalDx = 0; // ... reset the total Y moved
        dxDirection = 1;
      }
    } else if (dy < 0) {
      if (totalDx > 0) { //... and the accumulated Y movement went the other way ...
        totalDx = 0; // ... reset the total Y moved
        dxDirection = -1;
      }
    }
    totalDx = totalDx + dy; // increment total Y value

    onNestedScrollInternal(coordinatorLayout, child, target, dx, dy, consumed, dxDirection);
  }

  abstract void onNestedScrollInternal(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed, int scrollDirection);

  @Override
  public boolean onNestedFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY, boolean consumed) {
    super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    // A velocityY of exactly 0 maps to -1.
    dxDirection = velocityY > 0 ? 1 : -1;

    return onFlingInternal(coordinatorLayout, child, target, velocityX, velocityY, dxDirection);
  }

  abstract boolean onFlingInternal(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY, int scrollDirection);

  @Override
  public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY) {
    return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
  }

  @Override
  public WindowInsetsCompat onApplyWindowInsets(CoordinatorLayout coordinatorLayout, V child, WindowInsetsCompat insets) {
    return super.onApplyWindowInsets(coordinatorLayout, child, insets);
  }

  @Override
  public Parcelable onSaveInstanceState(CoordinatorLayout parent, V child) {
    return super.onSaveInstanceState(parent, child);
  }

}
