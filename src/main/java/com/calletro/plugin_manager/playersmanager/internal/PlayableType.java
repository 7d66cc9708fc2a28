/*
 * Turns a type name into a PlayableType by exact, case-sensitive match. Only "youtube" and "audio"
 * map to other values, so null, any other name and any 360 name all give Default.
 */
package com.calletro.plugin_manager.playersmanager.internal;

public enum PlayableType {
    Default,
    Youtube,
    Video_360,
    Audio;

    public static PlayableType getValue(String playableTypeName) {
        PlayableType playableType = Default;

        if ("youtube".equals(playableTypeName)) {
            playableType = Youtube;
        }

        if ("audio".equals(playableTypeName)) {
            playableType = Audio;
        }

        return playableType;
    }
}
