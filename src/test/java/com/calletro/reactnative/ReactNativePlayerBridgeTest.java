/*
 * Builds the React Native package's modules on a context with a resumed host activity, picks the
 * one registered as "ZappPlayer", and calls its play method the way the JS bundle would, with a
 * map holding a type and a JSON model string. After the main looper runs, the promise must have
 * resolved with true. The players manager's current player must be DefaultAudioPlayer, and the
 * track manager's current media item must carry the src URL from the model.
 */
package com.calletro.reactnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.calletro.player.audio.manager.TrackManager;
import com.calletro.player.defaultplayer.DefaultAudioPlayer;
import com.calletro.plugin_manager.playersmanager.internal.PlayersManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReactNativePlayerBridgeTest {

    @Test
    public void theZappPlayerAudioCallPlaysTheEntryOnTheAudioPlayerPlugin() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // onHostResume makes the set-up activity the context's current activity, as a resumed
        // React host would.
        context.onHostResume(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        ReactNativePlayerBridge zappPlayer = null;
        for (NativeModule module : new APReactNativeBridgePackage().createNativeModules(context)) {
            // If no module has that name, zappPlayer stays null and the play call below throws.
            if (module.getName().equals("ZappPlayer")) zappPlayer = (ReactNativePlayerBridge) module;
        }
        WritableMap call = Arguments.createMap(); // as the JS bundle calls ZappPlayer.play
        call.putString("type", "audio");
        // The model uses single quotes; its one media_group holds one media_item whose src is the
        // URL checked at the end.
        call.putString("model", "{'id':'ep2','type':{'value':'audio'},'title':'Evening Talk','media_group':[{'type':'audio',"
                + "'media_item':[{'src':'https://assets.example/media/ep2.mp3','type':'audio'}]}]}");
        // A one-element array lets the anonymous Promise record the outcome; either reject leaves
        // it false.
        boolean[] resolved = new boolean[1];
        zappPlayer.play(call, new Promise() {
            public void resolve(Object value) { resolved[0] = Boolean.TRUE.equals(value); }
            public void reject(String code, String message) { }
            public void reject(Throwable reason) { }
        });
        // Runs the work the play call posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(resolved[0]);
        assertTrue(PlayersManager.getCurrentPlayer() instanceof DefaultAudioPlayer);
        assertEquals("https://assets.example/media/ep2.mp3", TrackManager.getSharedInstance().getCurrentMediaItem().getMediaUrl());
    }
}
