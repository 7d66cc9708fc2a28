/*
 * Marker interface with no methods; implementing it only tags an activity type.
 */
package com.calletro.activities.base.interfaces;

public interface APMainActivityI  {}
