/*
 * Makes a RelativeLayout that, on every layout request, also posts a pass measuring itself at its
 * current exact size and laying out at its current bounds, so child changes get measured and
 * placed without waiting for a parent pass.
 */
package com.calletro.reactnative.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class VMBaseRelativeLayout extends RelativeLayout {
  public VMBaseRelativeLayout(Context context) {
    super(context);
  }

  public VMBaseRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public VMBaseRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public VMBaseRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  /**
   * EXACTLY specs from the current width and height keep the view's own size fixed while its
   * children are laid out again.
   */
  private final Runnable remeasureRunnable = new Runnable() {
    @Override
    public void run() {
      measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
      layout(getLeft(), getTop(), getRight(), getBottom());
    }
  };

  @Override
  public void requestLayout() {
    super.requestLayout();
    post(remeasureRunnable);
  }
}
