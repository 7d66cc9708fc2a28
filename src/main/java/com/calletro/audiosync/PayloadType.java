package com.calletro.audiosync;

public enum PayloadType {
    TYPE_IDENTIFIED, TYPE_NOT_IDENTIFIED, TYPE_MARKED_BUT_NOT_IDENTIFIED
}
