package com.calletro.audiosync;

/**
 * A notice from the detector: its kind, code and text.
 */
public class AlarmEvent {
    public AlarmEventType type;
    public AlarmEventCode code;
    public String message;
}
