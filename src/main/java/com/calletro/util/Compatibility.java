/*
 * Looks up View.setLayerType by reflection once at class load and, when the method exists,
 * switches a view to a software layer, ignoring any failure.
 */
package com.calletro.util;

import android.graphics.Paint;
import android.view.View;

import java.lang.reflect.Method;

public class Compatibility {
    private static Method setLayerTypeMethod;

    static{
        // Null when the platform's View lacks the method, which turns disableHardwareAcceleration
        // into a no-op.
        setLayerTypeMethod = getMethod(View.class, "setLayerType", int.class, Paint.class);
    }

    private static Method getMethod(Class<?> clazz, String methodName,
                                    Class<?>... parameterTypes) {
        try {
            return clazz.getMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private Compatibility() {
    }

    public static void disableHardwareAcceleration(View v){
        try{
            if(setLayerTypeMethod != null) {
                // A null Paint is passed along with the software layer type.
                setLayerTypeMethod.invoke(v, View.LAYER_TYPE_SOFTWARE, null);
            }
        }catch (Exception e){
        }
    }
}
