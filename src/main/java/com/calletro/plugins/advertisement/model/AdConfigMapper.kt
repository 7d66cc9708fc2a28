/*
 * Builds an AdConfig from component metadata, taking the ad size from the component style's banner
 * type.
 */
package com.calletro.plugins.advertisement.model

import com.calletro.genericapp.components.model.ComponentMetaData
import com.calletro.plugins.advertisement.view.AdType

object AdConfigMapper {
    fun map(adType: AdType, metaData: ComponentMetaData) :AdConfig {
        return AdConfig(metaData.adUnitId,adType,metaData.componentStyle.bannerType)
    }
}
