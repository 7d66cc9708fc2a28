// Stand-in for Civolution SyncNow (not served here): makes and disposes detectors.
package com.civolution.syncnow;

import android.content.Context;

public final class AwmSyncDetectorFactory {
    private AwmSyncDetectorFactory() {
    }

    public static AwmSyncDetector createAwmSyncDetector(Context context) {
        return new AwmSyncDetector();
    }

    public static void destroy(AwmSyncDetector detector) {
        detector.setListener(null);
    }
}
