/*
 * A plain holder with a getter and setter for each option. Every field starts null, and each
 * setter stores its value as given, with no check or parsing. extraProps stays a JSON string, and
 * parsing it is left to the code that reads it. The fields carry no defaults, so a caller must
 * handle null for any option that was never set.
 */
package com.calletro.reactnative.utils;

/**
 * What a React Native screen is opened with: its plugin, bundle, module, title and extra props (JSON).
 */
public class ReactConfigurationOptions {

    private String pluginName;
    private String identifier;
    private String presentation;
    private String bundleUrl;
    private String moduleName;
    private String bundleName;
    private String title;
    private String extraProps;

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getPresentation() {
        return presentation;
    }

    public void setPresentation(String presentation) {
        this.presentation = presentation;
    }

    public String getBundleUrl() {
        return bundleUrl;
    }

    public void setBundleUrl(String bundleUrl) {
        this.bundleUrl = bundleUrl;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getBundleName() {
        return bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExtraProps() {
        return extraProps;
    }

    public void setExtraProps(String extraProps) {
        this.extraProps = extraProps;
    }
}
