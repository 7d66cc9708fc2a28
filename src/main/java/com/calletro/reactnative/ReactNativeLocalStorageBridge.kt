/*
 * React Native module exposed as LocalStorage that reads and writes LocalStorage entries, using
 * the grouped overloads only when a group is given.
 */
package com.calletro.reactnative

import com.calletro.storage.LocalStorage
import com.calletro.util.StringUtil
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class ReactNativeLocalStorageBridge(context: ReactApplicationContext) :
    ReactContextBaseJavaModule(context) {
    @ReactMethod
    fun getItem(key: String, group: String?, result: Promise) {
        // When StringUtil.isEmpty accepts the group, the ungrouped lookup is used; otherwise the
        // group is asserted non-null with !!.
        if(StringUtil.isEmpty(group)){
            result.resolve(LocalStorage.get(key))
        }else{
            result.resolve(LocalStorage.get(key,group!!))
        }
    }

    @ReactMethod
    fun setItem(key: String, value:String, group: String?) {
        // Same group rule as getItem; setItem returns nothing to JavaScript.
        if(StringUtil.isEmpty(group)){
            LocalStorage.set(key,value)
        }else{
            LocalStorage.set(key,value,group!!)
        }
    }

    override fun getName(): String {
        return "LocalStorage"
    }
}
