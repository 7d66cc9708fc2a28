/*
 * Forwards player lifecycle calls to every initiated analytics plugin that implements
 * PlayerAnalyticsAgent, then logs the event name with the plugins reached. Each public function
 * fetches the plugin list anew, so plugins initiated later are picked up on the next call.
 */
@file:JvmName("PlayerAnalyticsUtil")

package com.calletro.analytics

import com.calletro.plugin_manager.Plugin
import com.calletro.plugin_manager.PluginManager
import com.calletro.util.APDebugUtil

private fun getPlayerAnalyticsPlugins(): List<PlayerAnalyticsAgent> {
    return try {
        val initiatedPlugins = PluginManager.getInstance().getInitiatedPlugins(Plugin.Type.ANALYTICS)

        initiatedPlugins.filterPlayerAnalyticsPlugins()

    } catch (e: NullPointerException) {
        // If the plugin manager lookup throws a NullPointerException, the result is an empty list,
        // so no agent is called but the event is still logged.
        ArrayList()
    }
}

/**
 * Keeps only plugins whose instance implements PlayerAnalyticsAgent, preserving the manager's
 * order, then casts them.
 */
private fun List<PluginManager.InitiatedPlugin>.filterPlayerAnalyticsPlugins(): List<PlayerAnalyticsAgent> = filter {
    it.instance is PlayerAnalyticsAgent
}.map {
    it.instance as PlayerAnalyticsAgent
}

private fun log(event: String, plugins: List<PlayerAnalyticsAgent>) {
    APDebugUtil.displayAnalyticsEventData(AnalyticsAgentUtil.DataTypes.PLAYER_EVENT, plugins, event, event)
}

fun init(player:Any, playerListener:Any) {
    val plugins = getPlayerAnalyticsPlugins()
    plugins.forEach {
        it.init(player, playerListener)
    }

    log(PlayerAnalyticsAgent.EventName.INIT.getName(), plugins)
}

fun tearDown() {
    val plugins = getPlayerAnalyticsPlugins()
    plugins.forEach {
        it.tearDown()
    }

    log(PlayerAnalyticsAgent.EventName.TEAR_DOWN.getName(), plugins)
}

fun startStreaming(url: String) {
    val plugins = getPlayerAnalyticsPlugins()
    plugins.forEach {
        it.startStreaming(url)
    }

    log(PlayerAnalyticsAgent.EventName.START_STREAMING.getName(), plugins)
}

fun stopStreaming() {
    val plugins = getPlayerAnalyticsPlugins()
    plugins.forEach {
        it.stopStreaming()
    }

    log(PlayerAnalyticsAgent.EventName.STOP_STREAMING.getName(), plugins)
}
