/*
 * Contract for objects that report the Date at which they expire.
 */
package com.calletro.interfaces;

import java.util.Date;

public interface APExpirable {
    Date expiresAt();
}
