// Stand-in for a Cast plugin (Google Cast devices): it finds no cast device, so nothing is ever cast.
package standin.plugins;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.support.v7.app.MediaRouteButton;

import com.calletro.plugin_manager.cast.CastPlugin;

import java.util.Map;

public class CastStandIn implements CastPlugin {
    private Map<String, String> configuration;

    @Override
    public void setPluginConfig(Map<String, String> configurationMap) {
        configuration = configurationMap;
    }

    @Override
    public void init(Context context, Lifecycle lifecycle, Map<String, Object> credentials) {
        System.out.println("cast: no cast device found");
    }

    /**
     * Empty body: the button is never set up with a route selector, so it offers no cast device.
     */
    @Override
    public void initCastButton(MediaRouteButton castButton, Integer resId) {
    }

    @Override
    public boolean shouldPlayWithCast() {
        return false;
    }

    @Override
    public void startCasting(Map<String, Object> properties) {
    }

    @Override
    public String getReceiverAppId() {
        return configuration == null ? null : configuration.get(CHROMECAST_APP_ID);
    }
}
