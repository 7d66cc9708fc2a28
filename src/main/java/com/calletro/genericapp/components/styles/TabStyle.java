/*
 * Gson maps the JSON values "top", "bottom" and "hidden" to these tab positions.
 */
package com.calletro.genericapp.components.styles;

import com.google.gson.annotations.SerializedName;

public enum TabStyle {
    @SerializedName("top")
    TOP,
    @SerializedName("bottom")
    BOTTOM,
    @SerializedName("hidden")
    HIDDEN
}
