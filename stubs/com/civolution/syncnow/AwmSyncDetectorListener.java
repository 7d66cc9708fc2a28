// Stand-in for Civolution SyncNow (not served here): the detector's callbacks and the events they carry.
package com.civolution.syncnow;

public interface AwmSyncDetectorListener {
    void onPayload(PayloadEvent payloadEvent);

    void onAlarm(AlarmEvent alarmEvent);

    void onDebug(String message);

    enum PayloadType { TYPE_IDENTIFIED, TYPE_NOT_IDENTIFIED, TYPE_MARKED_BUT_NOT_IDENTIFIED }

    enum AlarmEventType { TYPE_INFO, TYPE_ERROR }

    enum AlarmEventCode { INFO_CONFIDENCE_VALUE, ERROR_LICENSE }

    class PayloadEvent {
        public PayloadType payloadType = PayloadType.TYPE_NOT_IDENTIFIED;
        public long contentID = -1;
        public double timeStamp = -1.0;
        public double confidence;
    }

    class AlarmEvent {
        public final AlarmEventType type;
        public final AlarmEventCode code;
        public final String message;

        public AlarmEvent(AlarmEventType type, AlarmEventCode code, String message) {
            this.type = type;
            this.code = code;
            this.message = message;
        }
    }
}
