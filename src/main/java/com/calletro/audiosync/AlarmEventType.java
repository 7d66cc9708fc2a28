package com.calletro.audiosync;

public enum AlarmEventType {
    TYPE_INFO, TYPE_ERROR
}
