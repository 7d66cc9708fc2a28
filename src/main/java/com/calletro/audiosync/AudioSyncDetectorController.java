/*
 * Connects one shared audio watermark detector to an AudioCapture thread and relays detection
 * results through the app message broker. getInstance creates a single controller, which builds
 * the detector, hands it to the capture thread, and then configures the license and detector
 * parameters in init. startDetection starts the thread. The detector calls back onPayload, which
 * records the content id and the time, then broadcasts the payload, and onAlarm, which sends one
 * error notification when payloads stop for over 30 seconds. stopDetection shuts down the thread
 * and the detector and clears the singleton, so the next getInstance builds a fresh controller.
 */
package com.calletro.audiosync;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.calletro.app.CustomApplication;
import com.calletro.msgbroker.APBrokerNotificationTypes;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.civolution.syncnow.AwmSyncDetector;
import com.civolution.syncnow.AwmSyncDetectorFactory;
import com.civolution.syncnow.AwmSyncDetectorListener;

import java.util.Locale;

public class AudioSyncDetectorController implements AwmSyncDetectorListener {

    public static final String TAG = "AudioSyncDetectorController";

    public static final String LICENSE_KEY = "civolution_license_key";
    public static final String TIMESTAMP_BIT_NUM = "civolution_timestamp_bit_num";
    public static final String IDENTIFIER_BIT_NUM = "civolution_identifier_bit_num";
    /**
     * Payload gap in milliseconds (30 s) after which onAlarm sends the error notification.
     */
    public static final long TIME_FOR_ERROR_IN_MILLIS = 30 * 1000;

    /**
     * Shared instance; stopDetection sets it back to null.
     */
    private static AudioSyncDetectorController mInstance;
    private AwmSyncDetector mDetector = null;// this class can be reused if it is assigned to null
    private AudioCapture mAudioThread;
    /**
     * Last content id that was not -1, copied onto every forwarded payload.
     */
    private long mContentId;
    /**
     * Stays -1 until the first forwarded payload, so onAlarm cannot report a gap before detection
     * has produced anything.
     */
    private long mPayloadLastReceived = -1;
    /**
     * Limits the error notification to one per payload gap; onPayload resets it.
     */
    private boolean mErrorShown = false;

    /**
     * The detector must exist before AudioCapture receives it, and init runs last because it sets
     * the priority of the capture thread.
     */
    private AudioSyncDetectorController(Context context) {

        mDetector = AwmSyncDetectorFactory.createAwmSyncDetector(context);
        mAudioThread = new AudioCapture(mDetector, this);

        init();
    }

    /**
     * Synchronized so concurrent first calls cannot create two controllers; the context is used
     * only when an instance is created.
     */
    public static synchronized AudioSyncDetectorController getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AudioSyncDetectorController(context);
        }

        return mInstance;
    }

    /**
     * Works only while the detector exists, that is, before stopDetection sets mDetector to null.
     */
    public AwmSyncDetector.UtcAbsoluteDateAndTime translateTime(double time_stamp) {
        return mDetector.translateIntoAbsoluteDateAndTime(time_stamp);
    }

    public boolean isDetectorOn() {
        return mDetector != null;
    }

    public boolean isWatermarkExist(){
        // True only when a detector exists and it reports that a watermark is present.
        return !(mDetector == null || !mDetector.getWatermarkPresence() || !mDetector.getWatermarkPresence());
    }

    private void init() {
        mDetector.setListener(this);
        AwmSyncDetector.SdkDetectorType type = AwmSyncDetector.SdkDetectorType.DETECTOR_TYPE_ERROR;
        Resources resources = CustomApplication.getAppContext().getResources();

        // The license from the app extension takes priority; an empty value falls back to the
        // packaged string resource.
        String licenceValue = (String) AppData.getAPExtension(LICENSE_KEY);

        if (StringUtil.isEmpty(licenceValue))
            licenceValue = CustomApplication.getAppContext().getString(OSUtil.getStringResourceIdentifier("licenseValue"));

        // The returned detector type selects which parameter set is applied; any type other than
        // the two handled cases skips parameter setup and leaves isSDKParamsSet true.
        type = mDetector.setLicense(licenceValue);

        boolean isSDKParamsSet = true;

        switch (type) {
            case DETECTOR_TYPE_SYNCNOW:
                AwmSyncDetector.DetectorParameters detectorParams = new AwmSyncDetector.DetectorParameters();

                String timeStampBitNumValue = (String) AppData.getAPExtension(TIMESTAMP_BIT_NUM);
                String identifierBitNumValue = (String) AppData.getAPExtension(IDENTIFIER_BIT_NUM);

                // A non-empty extension overrides the integer resource, for example "8" yields 8
                // bits; non-numeric text makes Integer.valueOf throw NumberFormatException.
                detectorParams.mNumIdentifierBits = StringUtil.isEmpty(identifierBitNumValue) ? resources.getInteger
                        (OSUtil.getIntegerResourceIdentifier("numIdentifierBitsValue")) : Integer.valueOf
                        (identifierBitNumValue);

                detectorParams.mNumTimeStampBits = StringUtil.isEmpty(timeStampBitNumValue) ? resources.getInteger
                        (OSUtil.getIntegerResourceIdentifier("numTimeStampBitsValue")) : Integer.valueOf
                        (timeStampBitNumValue);

                detectorParams.mMode = 2;
                detectorParams.mTimeStampLoop = resources.getBoolean(OSUtil.getBooleanResourceIdentifier("loopValue"));

                isSDKParamsSet = mDetector.setDetectorParameters(detectorParams);
                break;
            case DETECTOR_TYPE_SNAP:
                AwmSyncDetector.SnapDetectorParameters detectorSnapParams = new AwmSyncDetector.SnapDetectorParameters();

                detectorSnapParams.mMode = 2;
                detectorSnapParams.mTimeStampLoop = resources.getBoolean(OSUtil.getBooleanResourceIdentifier("loopValue"));

                isSDKParamsSet = mDetector.setSnapDetectorParameters(detectorSnapParams);

                break;
        }

        if (!isSDKParamsSet)
            APLogger.error(TAG, "failed to set detector params, please check civolution_values.xml file");

        // Priority is set here, before startDetection starts the thread.
        mAudioThread.setPriority(Thread.MAX_PRIORITY);
    }

    public void startDetection() {
        // Refuses to start when the thread has been cleared by stopDetection or is already
        // running.
        if (mAudioThread == null || mAudioThread.isAlive()) {
            APLogger.info(TAG, "Audio detection cannot start");
            return;
        }

        mAudioThread.start();
        APLogger.info(TAG, "Audio detection started");
    }

    public void stopDetection() {
        synchronized (this) {
            synchronized (this) {
                // destroyAudio returns null, so this also clears the field; the thread is joined
                // before the detector it uses is destroyed.
                mAudioThread = (AudioCapture) destroyAudio();
                AwmSyncDetectorFactory.destroy(mDetector);
                mDetector = null;
                // Clearing the singleton makes the next getInstance construct a new detector and
                // capture thread.
                mInstance = null;
                APLogger.info(TAG, "Audio detection stopped");
            }
        }
    }

    @Override
    public void onAlarm(AlarmEvent alarmEvent) {
        logAlarm(alarmEvent);

        Log.d(TAG, (System.currentTimeMillis() - mPayloadLastReceived) + "");

        // notify once when no payload has arrived for too long
        if (mPayloadLastReceived > -1 && System.currentTimeMillis() - mPayloadLastReceived > TIME_FOR_ERROR_IN_MILLIS && !mErrorShown) {
            APMessageBroker.getInstance().fireNotificationsByType(APBrokerNotificationTypes.AUDIO_SYNC_DETECTION_ON_ERROR, null);
            mErrorShown = true;
            APLogger.info(TAG, "Have not received payload in the last 30 sec.");
        }
    }

    @Override
    public void onDebug(String message) {
        APLogger.info(TAG, "onDebug");
    }

    @Override
    public void onPayload(final PayloadEvent payLoadEvent) {

        //check is there ContentID in received PayloadEvent
        if (payLoadEvent.contentID != -1) {
            mContentId = payLoadEvent.contentID;
        }

        //only identified payloads with a timestamp are forwarded
        if (-1.0 == payLoadEvent.timeStamp || PayloadType.TYPE_NOT_IDENTIFIED == payLoadEvent.payloadType ||
                PayloadType.TYPE_MARKED_BUT_NOT_IDENTIFIED == payLoadEvent.payloadType)
            return;

        // Resetting here lets a later gap notify again.
        mErrorShown = false;
        mPayloadLastReceived = System.currentTimeMillis();
        APLogger.info(TAG, convertPayloadtoString(payLoadEvent));

        // Subscribers see the latest known content id even on payloads that carried only a
        // timestamp.
        payLoadEvent.contentID = mContentId;
        APMessageBroker.getInstance().fireNotificationsByType(APBrokerNotificationTypes.AUDIO_SYNC_DETECTION_ON_PAYLOAD, payLoadEvent);
    }

    public synchronized Thread destroyAudio() {
        if (mAudioThread != null) {
            // Interrupt, then join to wait for the thread to exit; an InterruptedException during
            // the join is ignored and the field is still cleared.
            mAudioThread.interrupt();

            if (mAudioThread != null && mAudioThread.isAlive()) {
                try {
                    mAudioThread.join();
                } catch (InterruptedException e) {
                    // nothing to do
                }
            }

            mAudioThread = null;
        }

        return mAudioThread;
    }

    /**
     * Builds log text for a payload; returns null for a payload type none of the branches match.
     */
    public String convertPayloadtoString(PayloadEvent payLoadEvent) {

        String utcDate = "";
        String s = null;

        if (PayloadType.TYPE_IDENTIFIED == payLoadEvent.payloadType) {
            // Static id: content id present with no timestamp.
            if (-1 != payLoadEvent.contentID && -1.0 == payLoadEvent.timeStamp) {
                s = String.format(Locale.ROOT, "StaticID detected: %d Confidence: %.2f",
                        payLoadEvent.contentID, ((float) payLoadEvent.confidence));
            } else if (-1.0 != payLoadEvent.timeStamp && -1 == payLoadEvent.contentID) {
                // When the detector has been destroyed, utcDate stays empty and the line omits the
                // UTC part.
                if (mDetector != null) {
                    Log.d(TAG, payLoadEvent.timeStamp + "");
                    AwmSyncDetector.UtcAbsoluteDateAndTime utc = mDetector.translateIntoAbsoluteDateAndTime(payLoadEvent.timeStamp);
                    utcDate = String.format(Locale.ROOT, "(UTC %d-%02d-%02d %02d:%02d:%02d)",
                            utc.year, utc.month, utc.day, utc.hour, utc.minute, utc.second);
                }

                // Example: timeStamp 12.345 and confidence 0.9 give "Timestamp detected: 12.35s",
                // then a newline, the UTC text and "Confidence: 0.90"; Locale.ROOT keeps the
                // decimal point.
                s = String.format(Locale.ROOT, "Timestamp detected: %.2fs\n%s Confidence: %.2f",
                        payLoadEvent.timeStamp, utcDate, ((float) payLoadEvent.confidence));
            } else {
                s = "Unknown TYPE_IDENTIFIER received";
            }
        } else if (PayloadType.TYPE_NOT_IDENTIFIED == payLoadEvent.payloadType) {
            s = "Content not marked";
        } else if (PayloadType.TYPE_MARKED_BUT_NOT_IDENTIFIED == payLoadEvent.payloadType) {
            s = "Content marked but not identified";
        }

        return s;
    }

    /**
     * Confidence info alarms are logged at debug level; license errors and all other alarms are
     * logged at info level. The text is returned as well.
     */
    public String logAlarm(AlarmEvent alarmEvent) {
        APLogger.info(TAG, "onAlarm");
        String alertText = null;

        if (AlarmEventType.TYPE_INFO == alarmEvent.type
                && AlarmEventCode.INFO_CONFIDENCE_VALUE == alarmEvent.code) {
            alertText = "Confidence:" + alarmEvent.message;
            APLogger.debug(TAG, alertText);
        } else if (AlarmEventType.TYPE_ERROR == alarmEvent.type
                && AlarmEventCode.ERROR_LICENSE == alarmEvent.code) {
            alertText = "error: license";
            APLogger.info(TAG, alertText);
        } else {
            alertText = "alert: " + alarmEvent.message;
            APLogger.info(TAG, alertText);
        }

        return alertText;
    }

    /**
     * Returns 0 until a payload carrying a content id has arrived.
     */
    public long getContentId() {
        return mContentId;
    }
}
