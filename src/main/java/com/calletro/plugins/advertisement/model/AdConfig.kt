/*
 * Mutable holder of an ad unit id, ad type, size string and customized-layout flag.
 */
package com.calletro.plugins.advertisement.model

import com.calletro.plugins.advertisement.view.AdType

class AdConfig(var adUnitId:String, var adType: AdType, var adSize:String){
    var customizedLayout: Boolean = false
}
