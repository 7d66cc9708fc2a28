/*
 * Gson maps the JSON values "no", "all" and "last" to these constants through their serialized
 * names.
 */
package com.calletro.genericapp.components.styles;

import com.google.gson.annotations.SerializedName;

public enum RepeatPattern {
    @SerializedName("no")
    NO_REPEAT,
    @SerializedName("all")
    REPEAT_ALL,
    @SerializedName("last")
    REPEAT_LAST
}
