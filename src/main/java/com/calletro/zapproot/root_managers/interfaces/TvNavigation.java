package com.calletro.zapproot.root_managers.interfaces;

import android.support.annotation.UiThread;

/**
 * Implemented by view holders that can take focus during TV navigation.
 */
public interface TvNavigation {

  /**
   * Request Viewholder to be focused; the default does nothing.
   */
  @UiThread
  default void requestFocus() {}
}
