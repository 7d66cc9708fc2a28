/*
 * Reads text size, text color and a custom typeface attribute from a style resource looked up by
 * name, and returns them as a JSON object string. Each attribute is added only when the style sets
 * it, and an unknown style (identifier not above zero) yields "{}".
 */
package com.calletro.reactnative;

import android.content.Context;
import android.content.res.TypedArray;

import com.calletro.util.OSUtil;

import org.json.JSONException;
import org.json.JSONObject;

class StyleAttributes {
    public static String get(Context context, String styleName)
    {
        JSONObject styleAttributes = new JSONObject();
        int resourceId = OSUtil.getStyleResourceIdentifier(styleName);
        if(resourceId > 0)
        {
            // The order here fixes the indexes 0, 1 and 2 used by the reads below.
            int[] attrs = new int[] { android.R.attr.textSize,
                    android.R.attr.textColor,
                    OSUtil.getAttributeResourceIdentifier("customtypeface")
            };
            TypedArray ta = context.obtainStyledAttributes(resourceId,attrs);
            // The default of -1 makes an unset size fail the check below, so no textSize key is
            // written.
            float getTextSize = ta.getDimension(0,-1);
            if(getTextSize > 0)
            {
                // Converts pixels back to density-independent units and stores them as a string,
                // e.g. 48 px at density 3.0 gives "16.0".
                String fontSize = String.valueOf(getTextSize / context.getResources().getDisplayMetrics().density);
                try {
                    styleAttributes.put("textSize", fontSize);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // getString returns null when the style does not set the attribute, which leaves the
            // key out.
            String getTextColor = ta.getString(1);
            if(getTextColor != null)
            {
                try {
                    styleAttributes.put("textColor", getTextColor);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            String custom_typeface = ta.getString(2);
            if(custom_typeface != null)
            {
                try {
                    styleAttributes.put("customtypeface", custom_typeface);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Recycled only after all three reads, since a TypedArray must not be read once
            // recycled.
            ta.recycle();

        }
        return styleAttributes.toString();
    }
}
