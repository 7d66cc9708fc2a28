/*
 * Three live modes, FULL, PARTIAL and NONE, with ordinals 0 to 2.
 */
package com.calletro.genericapp.contstants;

public enum LiveMode {
    FULL,
    PARTIAL,
    NONE
}
