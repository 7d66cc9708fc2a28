/*
 * Fetches remote config once, caches it, and answers each caller through a callback. The first
 * request queues its callback and starts a fetch. Requests that arrive while the fetch is running
 * only join the queue. Later requests are answered straight from the cached instance. The three
 * static fields hold the state all calls share: the cache, the queue and an enabled flag. An
 * exception while starting the fetch turns the feature off for the rest of the process. After
 * that, every request fails at once. A failed fetch fails the queued callers but leaves the cache
 * empty, so the next request starts a new fetch.
 */
package com.calletro.firebase;

import android.util.Log;

import com.calletro.util.APLogger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class FirebaseUtil {

    public static String TAG = "FirebaseUtil";

    private static FirebaseRemoteConfig remoteConfig;
    private static ArrayList<ConfigCallback> pendingCallbacks = new ArrayList<>();
    private static boolean firebaseEnabled = true;

    public interface FirebasePropertiesListener {
        void onFirebasePropertiesLoadingSuccess(HashMap<String, Integer> dimensions);
        void onFirebasePropertiesLoadingFailure();
    }

    private interface ConfigCallback {
        void onSuccess(FirebaseRemoteConfig remoteConfig);
        void onFailure();
    }

    static void handleFetchFailure() {
        notifyFailure();
    }

    /**
     * Turns the raw config into a dimension map for this prefix before handing it to the listener.
     * The listener gets exactly one of its two calls per request.
     */
    public static void getFirebaseProperties(final String prefix, final FirebasePropertiesListener listener) {
        registerCallback(new ConfigCallback() {
            @Override
            public void onSuccess(FirebaseRemoteConfig remoteConfig) {
                HashMap<String, Integer> dimensions = parseDimensions(prefix, remoteConfig);
                listener.onFirebasePropertiesLoadingSuccess(dimensions);
            }

            @Override
            public void onFailure() {
                listener.onFirebasePropertiesLoadingFailure();
            }
        });
    }

    private static void registerCallback(ConfigCallback callback) {

        if (firebaseEnabled) {
            if (remoteConfig == null) {
                try {
                    // Read before adding the callback, so only the caller that finds the queue
                    // empty sends the fetch.
                    boolean sendRequest = pendingCallbacks.isEmpty();

                    pendingCallbacks.add(callback);

                    if (sendRequest) {
                        final FirebaseRemoteConfig instance = FirebaseRemoteConfig.getInstance();

                        FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
                        FirebaseRemoteConfigSettings configSettings = builder.build();
                        instance.setConfigSettings(configSettings);

                        // A cache expiration of 0 seconds makes each fetch ask the server rather
                        // than reuse cached values.
                        Task<Void> fetch = instance.fetch(0);
                        fetch.addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                if (task.isSuccessful()) {
                                    // Activates the fetched values before publishing the instance,
                                    // so callers see the new values and not the defaults.
                                    instance.activateFetched();
                                    remoteConfig = instance;
                                    notifySuccess(remoteConfig);
                                } else {
                                    handleFetchFailure();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getLocalizedMessage());
                    firebaseEnabled = false;
                    notifyFailure();
                }
            } else {
                // A fetch has already succeeded, so the callback runs synchronously on the
                // caller's thread.
                callback.onSuccess(remoteConfig);
            }
        } else {
            callback.onFailure();
        }
    }

    /**
     * Maps each config value to the number left after removing the prefix from its key. For prefix
     * "dim_", the key "dim_3" with value "Genre" gives {"Genre": 3}, and "dim_x" is logged and
     * skipped. If two keys hold the same value, the one iterated last wins.
     */
    private static HashMap<String, Integer> parseDimensions(String prefix, FirebaseRemoteConfig remoteConfig) {
        HashMap<String, Integer> tempDimensions = new HashMap<>();
        Set<String> keys = remoteConfig.getKeysByPrefix(prefix);
        for (String key : keys) {
            try {
                int value = Integer.parseInt(key.replace(prefix, ""));
                tempDimensions.put(remoteConfig.getString(key), value);

            } catch (NumberFormatException e) {
                APLogger.error(TAG, "failed to parse dimension from key " + key);
            }
        }

        return tempDimensions;
    }

    private static void notifySuccess(FirebaseRemoteConfig remoteConfig) {

        for (ConfigCallback callback : pendingCallbacks) {
            callback.onSuccess(remoteConfig);
        }
        // Clearing after the loop drains the queue, so each callback fires once and the next miss
        // starts a new fetch.
        pendingCallbacks.clear();
    }

    private static void notifyFailure() {
        for (ConfigCallback callback : pendingCallbacks) {
            callback.onFailure();
        }
        pendingCallbacks.clear();
    }

}
