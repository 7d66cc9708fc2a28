package com.calletro.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calletro.util.APLogger;
import com.calletro.util.internalserver.ServerRunner;
import com.calletro.util.server.InternalWebServer;

import java.io.File;

public class InternalServerService extends Service {
    public static final String TAG = "InternalServerService";
    public static final String LOCAL_HOST = "127.0.0.1";
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // A null intent carries no PATH, so no server is started.
        if (intent == null) {
            return;
        }
        intent.getStringExtra("PATH");
        // Runs on every start call, so each start creates a new server instance for the same host
        // and port.
        ServerRunner.executeInstance(new InternalWebServer(this, LOCAL_HOST, 8080,
                new File(intent.getStringExtra("PATH")+"/"+"testDir")));
        APLogger.debug(TAG, "internal server started");
    }


}
