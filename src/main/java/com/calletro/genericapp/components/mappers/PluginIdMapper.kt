/*
 * Maps a component type to the id of the React Native plugin that renders it, or to null when the
 * type has none.
 */
package com.calletro.genericapp.components.mappers

import com.calletro.genericapp.components.model.ComponentMetaData
import com.calletro.genericapp.components.model.ComponentMetaData.ComponentType

object PluginIdMapper{

    fun map(componentType : ComponentMetaData.ComponentType) : String? {

        return when (componentType) {
            ComponentType.STANDINGS,
            ComponentType.FIXTURES,
            ComponentType.LIVE_TICKER,
            ComponentType.SQUAD,
            ComponentType.TOP_PLAYER,
            ComponentType.TRANSFERS,
            ComponentType.LIVE_MATCH,
            ComponentType.INFO,
            ComponentType.STATS,
            ComponentType.FIXTURES_MOTORSPORT_CALENDAR,
            ComponentType.FIXTURES_MOTORSPORT_SCHEDULE,
            ComponentType.FIXTURES_TENNIS_CALENDAR,
            ComponentType.RN_INLINE_VIDEO,
            ComponentType.FIXTURES_TENNIS_GRAND_SLAM_CALENDAR-> {
                // The id is the enum constant name in lower case, so LIVE_TICKER maps to
                // live_ticker.
                componentType.name.toLowerCase()
            }
            // These two types use fixed ids that do not follow the lower-case name rule.
            ComponentType.MATCH_BOX -> {
                "MatchBox-ReactNative"
            }

            ComponentType.NEXT_GP -> {
                "ams-f1-next-gp"
            }
            else -> {
                // Every other type yields null.
                null
            }
        }
    }
}
