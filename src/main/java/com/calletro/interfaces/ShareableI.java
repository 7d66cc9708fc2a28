/*
 * Contract for objects that can supply a link as a String.
 */
package com.calletro.interfaces;

public interface ShareableI {
    String getLink();
}
