/*
 * Runs on its own thread, recording mono 16-bit PCM at 44100 Hz from the microphone and pushing
 * every non-empty read into the watermark detector until the thread is interrupted. The listener
 * here hears only about capture failures, through onDebug.
 */
package com.calletro.audiosync;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.calletro.util.APLogger;
import com.civolution.syncnow.AwmSyncDetector;
import com.civolution.syncnow.AwmSyncDetectorListener;

/**
 * Records the microphone (mono, 16 bit) and hands each buffer to the watermark detector until
 * interrupted; the detector reports to the listener.
 */
public class AudioCapture extends Thread {

    private static final String TAG = "AudioCapture";
    private static final int SAMPLE_RATE = 44100;

    private final AwmSyncDetector detector;
    private final AwmSyncDetectorListener listener;

    public AudioCapture(AwmSyncDetector detector, AwmSyncDetectorListener listener) {
        this.detector = detector;
        this.listener = listener;
    }

    @Override
    public void run() {
        int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(size, SAMPLE_RATE));
            record.startRecording();
            // size counts bytes and each short is two bytes, so size / 2 samples fit; e.g. 4096
            // bytes gives 2048 shorts, and anything under 2048 bytes is raised to 1024.
            short[] buffer = new short[Math.max(size / 2, 1024)];
            while (!isInterrupted()) {
                int read = record.read(buffer, 0, buffer.length);
                if (read > 0) detector.pushAudioBuffer(buffer, read);
            }
        } catch (Exception e) {
            APLogger.error(TAG, "audio capture failed: " + e);
            listener.onDebug("audio capture failed: " + e.getMessage());
        } finally {
            if (record != null) {
                // stop runs only while recording, so a failure before or during startRecording
                // skips it; release always runs.
                if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) record.stop();
                record.release();
            }
        }
    }
}
