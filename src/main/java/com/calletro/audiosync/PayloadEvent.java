package com.calletro.audiosync;

/**
 * A watermark payload the detector found: content id (-1 if none), timestamp in seconds (-1 if
 * none), its kind and the detection confidence.
 */
public class PayloadEvent {
    public PayloadType payloadType;
    public long contentID = -1;
    public double timeStamp = -1.0;
    public double confidence;
}
