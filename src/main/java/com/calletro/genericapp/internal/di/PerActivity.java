package com.calletro.genericapp.internal.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A scoping annotation to permit objects whose lifetime should
 * conform to the life of the activity to be memoized in the
 * correct component.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface PerActivity {
}
