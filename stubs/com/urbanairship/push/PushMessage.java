// Stand-in for the Urban Airship SDK (not served here): a received push and its extras.
package com.urbanairship.push;

import android.os.Bundle;

public class PushMessage {
    public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";
    public static final String EXTRA_STYLE = "com.urbanairship.style";
    public static final String EXTRA_ACTIONS = "com.urbanairship.actions";

    private final Bundle pushBundle;

    public PushMessage(Bundle pushBundle) {
        this.pushBundle = pushBundle;
    }

    public String getAlert() {
        return pushBundle.getString(EXTRA_ALERT);
    }

    public String getStylePayload() {
        return pushBundle.getString(EXTRA_STYLE);
    }

    public String getExtra(String key, String defaultValue) {
        return pushBundle.getString(key, defaultValue);
    }
}
