/*
 * Each constant carries its lower-case provider name; toString returns that name, so it prints as
 * the name that getType accepts.
 */
package com.calletro.plugin_manager.push_plugin.helper;

/**
 * The push providers, by the names the bridge and plugin list use.
 */
public enum PushPluginsType {
    calletro("calletro"),
    urbanAirship("urbanairship"),
    FIREBASE("firebase");

    private final String name;

    PushPluginsType(String name) {
        this.name = name;
    }

    /**
     * The type of the given provider name (case ignored), or null if unknown.
     */
    public static PushPluginsType getType(String name) {
        for (PushPluginsType type : values()) {
            // Matches either the provider name or the constant's own name, ignoring case;
            // "URBANAIRSHIP" and "urbanAirship" both give urbanAirship, and a null name matches
            // nothing, so the result is null.
            if (type.name.equalsIgnoreCase(name) || type.name().equalsIgnoreCase(name)) return type;
        }
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
