package com.calletro.genericapp.internal.di.components;

import android.app.Activity;

import com.calletro.genericapp.internal.di.PerActivity;

/**
 * A base component upon which fragment's components may depend.  Activity-level components
 * should extend this component.
 *
 * Subtypes of GenericActivityComponent should be decorated with annotation:
 * {@link PerActivity}
 */
@PerActivity
public interface GenericActivityComponent {

  /**
   * The activity exposed to fragment components that depend on this one.
   */
  Activity activity();

}
