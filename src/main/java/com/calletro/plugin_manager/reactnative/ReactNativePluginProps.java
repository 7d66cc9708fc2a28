/*
 * Holds an immutable set of options for ReactNativeBasePlugin.loadReactNativeView. The set is
 * built through a nested builder whose only required input is the Activity. The builder copies
 * each setter's value into its own fields. build passes the builder to the private constructor,
 * and the constructor copies those fields one by one. No field of the built object has a setter.
 * Options never set stay at their Java defaults: null for references and false for the
 * local-bundle flag.
 */
package com.calletro.plugin_manager.reactnative;

import android.app.Activity;

import com.facebook.react.ReactInstanceManager;

public class ReactNativePluginProps {
    /**
     * This is the only option the builder takes in its constructor. The other options are set
     * through the chained setters.
     */
    private final Activity activity;
    private String bundleURL;
    private String moduleName;
    private ReactNativeBasePlugin.ReactViewLoaderListener listener;
    private String extraProps;
    private ReactInstanceManager.ReactInstanceEventListener reactInstanceEventListener;
    /**
     * Defaults to false unless setShouldLoadLocalBundle(true) is called on the builder.
     */
    private boolean shouldLoadLocalBundle;

    /**
     * The constructor is private, so build() is the only way to create an instance. Every field is
     * read from the builder at this moment, and later builder changes do not reach the built
     * object.
     */
    private ReactNativePluginProps(ReactNativePluginPropsBuilder builder) {
        this.activity = builder.activity;
        this.bundleURL = builder.bundleURL;
        this.moduleName = builder.moduleName;
        this.listener = builder.listener;
        this.extraProps = builder.extraProps;
        this.reactInstanceEventListener = builder.reactInstanceEventListener;
        this.shouldLoadLocalBundle = builder.shouldLoadLocalBundle;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getBundleURL() {
        return bundleURL;
    }

    public String getModuleName() {
        return moduleName;
    }

    public ReactNativeBasePlugin.ReactViewLoaderListener getListener() {
        return listener;
    }

    public String getExtraProps() {
        return extraProps;
    }

    public ReactInstanceManager.ReactInstanceEventListener getReactInstanceEventListener() {
        return reactInstanceEventListener;
    }

    public boolean shouldLoadLocalBundle() {
        return shouldLoadLocalBundle;
    }

    public static class ReactNativePluginPropsBuilder {
        /**
         * This field is final and fixed at construction, so one builder always produces props for
         * the same Activity.
         */
        private final Activity activity;
        private String bundleURL;
        private String moduleName;
        private ReactNativeBasePlugin.ReactViewLoaderListener listener;
        private String extraProps;
        private ReactInstanceManager.ReactInstanceEventListener reactInstanceEventListener;
        private boolean shouldLoadLocalBundle;

        public ReactNativePluginPropsBuilder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Each setter returns the same builder so that calls can be chained. Calling a setter
         * again overwrites the earlier value.
         */
        public ReactNativePluginPropsBuilder setBundleURL(String bundleURL) {
            this.bundleURL = bundleURL;
            return this;
        }

        public ReactNativePluginPropsBuilder setModuleName(String moduleName) {
            this.moduleName = moduleName;
            return this;
        }

        public ReactNativePluginPropsBuilder setListener(ReactNativeBasePlugin.ReactViewLoaderListener listener) {
            this.listener = listener;
            return this;
        }

        public ReactNativePluginPropsBuilder setExtraProps(String extraProps) {
            this.extraProps = extraProps;
            return this;
        }

        public ReactNativePluginPropsBuilder setReactInstanceEventListener(ReactInstanceManager.ReactInstanceEventListener reactInstanceEventListener) {
            this.reactInstanceEventListener = reactInstanceEventListener;
            return this;
        }

        public ReactNativePluginPropsBuilder setShouldLoadLocalBundle(boolean shouldLoadLocalBundle) {
            this.shouldLoadLocalBundle = shouldLoadLocalBundle;
            return this;
        }

        /**
         * Each call creates a new instance from the builder's current values. One builder can
         * therefore produce several props objects, for example with different module names.
         */
        public ReactNativePluginProps build() {
            return new ReactNativePluginProps(this);
        }
    }
}
