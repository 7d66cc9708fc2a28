package com.calletro.plugin_manager.screen;

import android.content.Context;
import android.support.v4.app.Fragment;

import java.io.Serializable;
import java.util.HashMap;

public interface PluginScreen {
    String STYLES_KEY = "styles";
    String PRESENTATION_KEY = "presentation";
    String PRESENT_KEY = "present";
    int UNDEFINED_STYLE = -1;
    int PUSH_STYLE = 0;
    int PRESENT_STYLE = 1;

    /**
     * Returns PRESENT_STYLE only when the "styles" map has "presentation" equal to "present";
     * otherwise it returns PUSH_STYLE. UNDEFINED_STYLE is never returned. A "styles" value that is
     * not a Map causes a ClassCastException, and a null map causes a NullPointerException.
     */
    default int getPresentationStyle(final HashMap<String, Object> serializableExtraToLaunchScreen){
        if(serializableExtraToLaunchScreen.containsKey(STYLES_KEY)
                && ((java.util.Map)serializableExtraToLaunchScreen.get(STYLES_KEY)).containsKey(PRESENTATION_KEY)
                && PRESENT_KEY.equals(((java.util.Map)serializableExtraToLaunchScreen.get(STYLES_KEY)).get(PRESENTATION_KEY))){
            return PRESENT_STYLE;
        }else{
            return PUSH_STYLE;
        }
    }

    Fragment generateFragment(final HashMap<String, Object> serializableExtraToLaunchScreen, final Serializable context);

    /**
     * Generate fragment for TV. Default impl. returns 'null'.
     *
     * @param serializableExtraToLaunchScreen current screen data
     * @param context                         context
     * @return the fragment or null
     */
    default android.app.Fragment generateTVFragment(final HashMap<String, Object> serializableExtraToLaunchScreen, final Serializable context) {
        return null;
    }

    /**
     * Present the PluginScreen according to its style
     * @param activity context to present from
     * @param serializableExtraToLaunchScreen Plugin data
     * @param context screen data
     * @param makeRequestForContent whether content should be requested
     */
    void present(Context activity,
                 HashMap<String, Object> serializableExtraToLaunchScreen,
                 Serializable context,
                 boolean makeRequestForContent);
}
