// Stand-in for Civolution SyncNow (not served here): a detector whose licence check fails (no licence can be validated here), so it detects no watermark.
package com.civolution.syncnow;

import java.util.Calendar;
import java.util.TimeZone;

public class AwmSyncDetector {
    private AwmSyncDetectorListener listener;
    private DetectorParameters detectorParameters;
    private SnapDetectorParameters snapDetectorParameters;

    public enum SdkDetectorType { DETECTOR_TYPE_ERROR, DETECTOR_TYPE_SYNCNOW, DETECTOR_TYPE_SNAP }

    public static class DetectorParameters {
        public int mNumIdentifierBits;
        public int mNumTimeStampBits;
        public int mMode;
        public boolean mTimeStampLoop;
    }

    public static class SnapDetectorParameters {
        public int mMode;
        public boolean mTimeStampLoop;
    }

    public static class UtcAbsoluteDateAndTime {
        public int year;
        public int month;
        public int day;
        public int hour;
        public int minute;
        public int second;
    }

    AwmSyncDetector() {
    }

    public void setListener(AwmSyncDetectorListener listener) {
        this.listener = listener;
    }

    /** Reports the licence as invalid to the listener and answers DETECTOR_TYPE_ERROR. */
    public SdkDetectorType setLicense(String license) {
        if (listener != null) {
            listener.onAlarm(new AwmSyncDetectorListener.AlarmEvent(AwmSyncDetectorListener.AlarmEventType.TYPE_ERROR,
                    AwmSyncDetectorListener.AlarmEventCode.ERROR_LICENSE, "license not valid"));
        }
        return SdkDetectorType.DETECTOR_TYPE_ERROR;
    }

    public boolean setDetectorParameters(DetectorParameters parameters) {
        detectorParameters = parameters;
        return true;
    }

    public boolean setSnapDetectorParameters(SnapDetectorParameters parameters) {
        snapDetectorParameters = parameters;
        return true;
    }

    /** Takes recorded audio; without a valid licence nothing is detected in it. */
    public void pushAudioBuffer(short[] buffer, int length) {
    }

    public boolean getWatermarkPresence() {
        return false;
    }

    /** Reads a time stamp as seconds since 1970-01-01 UTC. */
    public UtcAbsoluteDateAndTime translateIntoAbsoluteDateAndTime(double timeStamp) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis((long) (timeStamp * 1000));
        UtcAbsoluteDateAndTime utc = new UtcAbsoluteDateAndTime();
        utc.year = calendar.get(Calendar.YEAR);
        utc.month = calendar.get(Calendar.MONTH) + 1;
        utc.day = calendar.get(Calendar.DAY_OF_MONTH);
        utc.hour = calendar.get(Calendar.HOUR_OF_DAY);
        utc.minute = calendar.get(Calendar.MINUTE);
        utc.second = calendar.get(Calendar.SECOND);
        return utc;
    }
}
