/*
 * Declares one back-navigation hook, handlebBack, that reports its outcome as a boolean.
 */
package com.calletro.zapproot.internal.liseners;

public interface BackNavigationFragmentI {
    boolean handlebBack();
}
