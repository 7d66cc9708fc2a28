/*
 * Copies a bridge array into a list, casting each element unchecked to T.
 */
package com.calletro.reactnative.utils

import com.facebook.react.bridge.ReadableArray

fun <T> ReadableArray.toList(): List<T> {
    val list = ArrayList<T>()
    toArrayList().forEach {
        list.add(it as T)
    }
    return list
}
