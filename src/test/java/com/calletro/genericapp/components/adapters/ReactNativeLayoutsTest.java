/*
 * Inflates three React Native screens into one FragmentActivity and checks each one's container.
 * Two RNPluginScreenFragments are built from the same screen map, one before and one after
 * single_bundle_version is set, and the second holds a ReactNativeScreen instead of a
 * LegacyReactNativeScreen. The third is a LegacyReactNativeFragment made from a react_native URL.
 * Because the property is process-wide, the two plugin fragments must be added in this order.
 */
package com.calletro.genericapp.components.adapters;

import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.RelativeLayout;

import com.calletro.genericapp.R;
import com.calletro.genericapp.components.views.LegacyReactNativeScreen;
import com.calletro.genericapp.fragments.LegacyReactNativeFragment;
import com.calletro.reactnative.views.ReactNativeScreen;
import com.calletro.util.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReactNativeLayoutsTest {

    @Test
    public void theReactNativeScreensInflateWithTheirContainers() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The screen map has a type, a name, and general and styles entries that are mutable
        // HashMap copies of one-entry maps.
        HashMap<String, Object> screen = new HashMap<>();
        screen.put("type", "weather_screen");
        screen.put("name", "Weather");
        screen.put("general", new HashMap<>(Collections.singletonMap("city", "Lisbon")));
        screen.put("styles", new HashMap<>(Collections.singletonMap("background_color", "#102030")));

        RNPluginScreenFragment legacy = add(host, new RNPluginScreenFragment(), screen);
        // findViewById is generic, so the declared type sets the expected class; a different view
        // would throw ClassCastException on assignment.
        LegacyReactNativeScreen legacyScreen = legacy.getView().findViewById(R.id.full_react_native_screen);
        assertTrue(legacyScreen.containerView() instanceof RelativeLayout);

        // Set only after the first fragment is added, so the first fragment is created without the
        // property.
        AppData.setProperty("single_bundle_version", "2.1");
        RNPluginScreenFragment single = add(host, new RNPluginScreenFragment(), screen);
        ReactNativeScreen singleScreen = single.getView().findViewById(R.id.full_react_native_screen);
        assertTrue(singleScreen.getReactRootView() != null);

        LegacyReactNativeFragment fragment = LegacyReactNativeFragment.createFromUrlScheme(
                Uri.parse("calletro://react_native?plugin=weather&title=Weather"));
        // All three fragments go into android.R.id.content of the same host; commitNow makes each
        // view available right away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertTrue(fragment.getView().findViewById(R.id.react_native_view_container) instanceof RelativeLayout);
    }

    private static RNPluginScreenFragment add(FragmentActivity host, RNPluginScreenFragment fragment,
                                              HashMap<String, Object> screen) {
        // init gets the screen map, with null as its second argument, before the fragment is
        // attached.
        fragment.init(screen, null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }
}
