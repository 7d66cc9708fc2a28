/*
 * Registers or unregisters device tags with the push provider selected by PushPluginsType. For the
 * calletro provider, one DeviceTagRequest is sent per tag, and all requests report to one shared
 * TagBatchListener. That listener counts completions and calls the caller's listener once, after
 * the last request finishes. Providers that fall to the default case get an exception through the
 * listener right away.
 */
package com.calletro.util.push;

import com.calletro.identityservice.tags.DeviceTagRequest;
import com.calletro.plugin_manager.push_plugin.helper.PushPluginsType;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.exception.APException;

import java.util.ArrayList;

/**
 * This class holds logic in order to unify several push providers which supporting of tags.
 */
public class PushWithTagManager {


    /**
     * This method register tags list
     * @param tags tags to register
     * @param listener response
     * @param provider to handle logic in different push providers
     */
    public static void register( ArrayList<String> tags,final AsyncTaskListener<Boolean> listener, PushPluginsType provider) {
        switch (provider) {
            case calletro:
                handleCalletroRequests(tags, false, listener);
                break;
            case urbanAirship:
                // Need to implement
                break;
            default:
                // The error reaches the caller through the same listener that would receive a
                // result, so callers handle both in one place.
                listener.handleException(new APException(new Exception("provider is not found")));
                break;
        }
    }

    public static void unRegister(ArrayList<String> tags, final AsyncTaskListener<Boolean> listener, PushPluginsType provider) {
        switch (provider) {
            case calletro:
                handleCalletroRequests(tags, true, listener);
                break;
            case urbanAirship:
                // Need to implement
                break;
            default:
                listener.handleException(new APException(new Exception("provider is not found")));
                break;
        }
    }

    /**
     * The unregister flag is passed through unchanged to each request. With an empty tag list no
     * request is sent, so the caller's listener is never called.
     */
    private static void handleCalletroRequests(ArrayList<String> tags, boolean unregister, AsyncTaskListener<Boolean> listener) {

        // Sends one request per tag; one batch listener counts them all.
        TagBatchListener batchListener = new TagBatchListener(tags.size(), listener, null);
        for (String tag : tags) {

            // Every request shares the same batch listener, so their callbacks all update one
            // counter.
            DeviceTagRequest registerRequest = new DeviceTagRequest(tag, unregister, batchListener);
            registerRequest.execute2();
        }
    }

    public static void getDeviceTagList(PushPluginsType provider, final AsyncTaskListener<ArrayList<String>> listener) {
        switch (provider) {
            case calletro:
                // Need to implement
                break;
            case urbanAirship:
                // Need to implement
                break;
            default:
                listener.handleException(new Exception("provider is not found"));
                break;
        }
    }
    
    private static class TagBatchListener implements AsyncTaskListener<Boolean>{
        private AsyncTaskListener<Boolean> listener;
        /**
         * Number of callbacks to wait for, equal to the number of tags sent.
         */
        private int expectedCount;
        int completedCount = 0;
        /**
         * Only the most recent failure is kept, so when several requests fail the caller sees only
         * the last one.
         */
        Exception lastError;
        public TagBatchListener(int expectedCount,AsyncTaskListener<Boolean> listener, String tag ) {
            this.listener = listener;
            this.expectedCount = expectedCount;
        }

        @Override
        public void onTaskStart() {

        }

        public void onRequestSuccess(Boolean result) {
            completedCount++;
            notifyIfFinished();
        }

        @Override
        public void handleException(Exception e) {
            // A failure still counts toward completion, so the batch finishes even when some
            // requests fail.
            completedCount++;
            lastError = e;
            notifyIfFinished();
        }
        
        /**
         * Fires once, when the count reaches the expected total. For example, with three tags, two
         * successes and one failure, the third callback brings the count to 3, and the caller gets
         * that failure instead of true.
         */
        private void notifyIfFinished(){
            if(completedCount == expectedCount){
                if(lastError != null)
                {
                    listener.handleException(lastError);
                }
                else
                {
                    listener.onTaskComplete(true);        
                }
            }
        }

        /**
         * A request's completion counts the same as a success.
         */
        @Override
        public void onTaskComplete(Boolean result) {
            onRequestSuccess(result);
        }
    }
}
