// Stand-in for an ANALYTICS plugin (an analytics service's agent): it records and prints each event, screen and user property it is handed.
package standin.plugins;

import android.app.Activity;

import com.calletro.analytics.BaseAnalyticsAgent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class AnalyticsStandIn extends BaseAnalyticsAgent {
    public final List<String> recorded = new ArrayList<>();

    /**
     * Nothing reaches any analytics service; each call only adds a line to recorded and prints it.
     */
    private void record(String what) {
        recorded.add(what);
        System.out.println("analytics: " + what);
    }

    @Override
    public void logEvent(String eventName) {
        record("event " + eventName);
    }

    @Override
    public void logEvent(String eventName, TreeMap<String, String> params) {
        TreeMap<String, String> all = params != null ? params : new TreeMap<>();
        super.logEvent(eventName, all);
        record("event " + eventName + " " + all);
    }

    @Override
    public void logVideoEvent(String eventName, TreeMap<String, String> params) {
        record("video event " + eventName + " " + params);
    }

    @Override
    public void setScreenView(Activity activity, String screenName) {
        record("screen " + screenName);
    }

    @Override
    public void sendUserProperties(JSONObject data) {
        record("user properties " + data);
    }
}
