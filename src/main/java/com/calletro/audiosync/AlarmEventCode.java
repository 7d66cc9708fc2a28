package com.calletro.audiosync;

public enum AlarmEventCode {
    INFO_CONFIDENCE_VALUE, ERROR_LICENSE
}
