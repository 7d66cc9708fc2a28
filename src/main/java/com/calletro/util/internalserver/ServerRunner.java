/*
 * Creates and starts an InternalHttpServer, either from a class through its no-argument
 * constructor or from an instance that is already built.
 */
package com.calletro.util.internalserver;

import android.util.Log;

import java.io.IOException;

/**
 *         Class that runs the local server.
 */
public class ServerRunner {

    public static final String TAG = "ServerRunner";

    public static void run(Class serverClass) {
        try {
            // Any failure is printed and the server is not started. Examples are a class that is
            // not an InternalHttpServer or one without an accessible no-argument constructor.
            executeInstance((InternalHttpServer) serverClass.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Start the server.
     *
     * @param server - the server to run
     */
    public static void executeInstance(InternalHttpServer server) {
        try {
            server.start();
        } catch (IOException ioe) {
            // The IOException is logged and not rethrown, so the caller is not told.
            Log.d(TAG, "cannot start server");
        }
    }
}
