/*
 * Robolectric test that drives the ZappPlayer native module the way the JS bundle would for audio
 * entries. It follows the player's state through local "player_state_change" broadcasts. Each play
 * call builds a fresh React context and module, and registers a receiver that writes the shared
 * state field when the broadcast's URL matches its own. Robolectric only records startService
 * calls, so runServices creates and starts the recorded services. State is only read after a
 * runServices or looper idle.
 */
package com.calletro.reactnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import com.calletro.player.audio.manager.TrackManager;
import com.calletro.player.defaultplayer.DefaultAudioPlayer;
import com.calletro.plugin_manager.playersmanager.PlayerContract;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReactNativePlayerBridgeTest {

    /**
     * Keyed by service class name, so each service is created once and later starts go to the same
     * instance, as with a running service.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Last state broadcast for a URL that some play call registered for; null until the first
     * matching broadcast.
     */
    private PlayerContract.State state;

    @Test
    public void theZappPlayerAudioCallPlaysTheEntryOnTheAudioPlayerPluginASeekWhilePausedEndsPausedAndABrokenStreamStopsIt()
            throws Exception {
        // Media 60 s long that reports MEDIA_ERROR_SERVER_DIED at the 1000 ms mark.
        ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(60000, 0);
        failing.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0); // the stream breaks a second in
        // Only the gone.mp3 source gets the failing media; every other URL prepares normally.
        ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(DataSource.toDataSource("https://assets.example/media/gone.mp3"))
                ? failing : new ShadowMediaPlayer.MediaInfo(60000, 0));
        assertTrue(play("https://assets.example/media/ep2.mp3"));

        assertTrue(PlayersManager.getCurrentPlayer() instanceof DefaultAudioPlayer);
        assertEquals("https://assets.example/media/ep2.mp3", TrackManager.getSharedInstance().getCurrentMediaItem().getMediaUrl());
        // Playback state is checked only after runServices hands the recorded start intents to
        // their services.
        runServices();
        assertEquals(PlayerContract.State.Playing, state);

        PlayersManager.getCurrentPlayer().pause();
        runServices();
        // The seek is made while paused, and the test requires the state to stay Paused rather
        // than resume.
        PlayersManager.getCurrentPlayer().seekTo(20000);
        runServices();
        assertEquals(PlayerContract.State.Paused, state);

        play("https://assets.example/media/gone.mp3");
        runServices();
        // Idling 2 s moves past the scheduled error at 1 s, after which the state must be Stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(PlayerContract.State.Stop, state);
    }

    /** Makes the ZappPlayer.play call of the JS bundle for an audio entry, and follows the player's state. */
    private boolean play(String url) {
        // onHostResume with a set-up FragmentActivity gives the module a current activity to work
        // with.
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.onHostResume(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        ReactNativePlayerBridge zappPlayer = null;
        // Picks the module named "ZappPlayer" from the package's native modules.
        for (NativeModule module : new APReactNativeBridgePackage().createNativeModules(context)) {
            if (module.getName().equals("ZappPlayer")) zappPlayer = (ReactNativePlayerBridge) module;
        }
        WritableMap call = Arguments.createMap();
        call.putString("type", "audio");
        // The model is a JSON-like entry with single quotes whose single audio media item has the
        // given URL as src.
        call.putString("model", "{'id':'ep2','type':{'value':'audio'},'title':'Evening Talk','media_group':[{'type':'audio',"
                + "'media_item':[{'src':'" + url + "','type':'audio'}]}]}");
        // A one-element array lets the anonymous Promise set the flag; only resolve(Boolean.TRUE)
        // sets it, and a reject leaves it false.
        boolean[] resolved = new boolean[1];
        zappPlayer.play(call, new Promise() {
            public void resolve(Object value) { resolved[0] = Boolean.TRUE.equals(value); }
            public void reject(String code, String message) { }
            public void reject(Throwable reason) { }
        });
        // The receiver stays registered after play returns, so broadcasts sent during later
        // runServices calls still reach it; it ignores intents for any other stream URL.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (url.equals(intent.getStringExtra("playableStreamUrl"))) state = (PlayerContract.State) intent.getSerializableExtra("state");
            }
        }, new IntentFilter("player_state_change"));
        // Runs the main-thread work the play call posted before the resolved flag is read.
        shadowOf(Looper.getMainLooper()).idle();
        return resolved[0];
    }

    /** Creates each service the app starts once and hands it each start, as Android does, then runs the main looper. */
    private void runServices() throws Exception {
        // Five rounds of draining the recorded starts and then idling. Starts recorded while
        // looper work runs in one round are picked up in the next.
        for (int i = 0; i < 5; i++) {
            Intent started;
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                String name = started.getComponent().getClassName();
                if (!services.containsKey(name)) {
                    services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), started).create());
                }
                // Flags are 0 and the start id is the number of services created so far, not a
                // per-start counter.
                services.get(name).withIntent(started).startCommand(0, services.size());
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
