package com.calletro.genericapp.internal.di.modules;

import android.app.Activity;

import com.calletro.genericapp.internal.di.PerActivity;

/**
 * A module to wrap the Activity state and expose it to the graph.
 */
public class GenericActivityModule {

  /**
   * Held for the life of the module; the module must not outlive its activity component.
   */
  private final Activity activity;

  public GenericActivityModule(Activity activity) {
    this.activity = activity;
  }

  /**
   * Expose the activity to dependents in the graph.
   */
  @PerActivity
  Activity activity() {
    return activity;
  }
}
