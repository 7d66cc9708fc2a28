/*
 * Plugs Dailymotion playback into the BasePlayer contract in two ways. Inline, a PlayerWebView
 * created in either init is added to a host ViewGroup and loads the first playable's video; its
 * fullscreen event pauses it and opens DailyMotionPlayerActivity at the current position. When
 * full screen is requested directly, the activity is started straight away, after a login through
 * the LoginManager plugin if the token is invalid and the content is not free. The portrait flag
 * from the plugin configuration travels with every launch.
 */
package com.calletro.player.plugins.zapppluginplayerdailymotion_android;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.model.APChannel;
import com.calletro.model.APVodItem;
import com.calletro.player.defaultplayer.BasePlayer;
import com.calletro.plugin_manager.login.LoginContract;
import com.calletro.plugin_manager.login.LoginManager;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.plugin_manager.playersmanager.PlayableConfiguration;
import com.calletro.util.StringUtil;
import com.dailymotion.android.player.sdk.PlayerWebView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DailyMotionPlayerAdapter extends BasePlayer {

    /**
     * Intent extra keys are package-visible so DailyMotionPlayerActivity reads the same names;
     * ALLOW_PORTRAIT also serves as the configuration key.
     */
    static final String KEY_PLAYABLE = "playable";
    static final String ALLOW_PORTRAIT = "allow_portrait";
    static final String CURRENT_VIDEO_POSITION = "current_video_position";

    private PlayerWebView playerWebView;
    private boolean allowPortrait = false;

    @Override
    public void init(Playable playable, Context context) {
        super.init(playable, context);
        // init must run before attachInline and playInline, which use the view created here. The
        // single-playable form uses LinearLayout params and the list form uses FrameLayout params.
        playerWebView = new PlayerWebView(context);
        playerWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void init(List<Playable> list, Context context) {
        super.init(list, context);
        playerWebView = new PlayerWebView(context);
        playerWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setPluginConfigurationParams(Map params) {
        super.setPluginConfigurationParams(params);
        //allow_portrait
        if (params.containsKey(ALLOW_PORTRAIT)) {
            allowPortrait = StringUtil.booleanValue(params.get(ALLOW_PORTRAIT).toString());
        }
    }

    @Override
    public Playable getFirstPlayable() {
        return super.getFirstPlayable();
    }

    @Override
    public Map getPluginConfigurationParams() {
        return super.getPluginConfigurationParams();
    }

    @Override
    public List<Playable> getPlayableList() {
        return super.getPlayableList();
    }

    @Override
    public void playInFullscreen(final PlayableConfiguration playableConfiguration, int timeToSeek, final Context context) {

        final Playable playable = getFirstPlayable();
        // Without a first playable nothing is launched.
        if (getFirstPlayable() != null) {

            final LoginContract loginPlugin = LoginManager.getLoginPlugin();
            // Login is needed only when a login plugin is present, its token is invalid and the
            // playable is not free; with no plugin, playback starts at once.
            if (loginPlugin != null && !loginPlugin.isTokenValid() && !isPlayableFree(playable)) {
                loginPlugin.login(context, playable, null, new LoginContract.Callback() {
                    @Override
                    public void onResult(boolean success) {
                        // When the result is false nothing is launched.
                        if (success) {
                            playFullscreenAfterAuthentication(context, playable);
                        }
                    }
                });
            } else {
                playFullscreenAfterAuthentication(context, playable);
            }
        }
    }

    @Override
    public void attachInline(ViewGroup viewGroup) {
        super.attachInline(viewGroup);
        if (playerWebView != null) {
            // The view comes from init, so before init nothing is added.
            viewGroup.addView(playerWebView);
        }
    }

    @Override
    public void removeInline(ViewGroup viewGroup) {
        super.removeInline(viewGroup);
        if (playerWebView != null) {
            viewGroup.removeView(playerWebView);
        }
    }

    @Override
    public void playInline(PlayableConfiguration playableConfiguration) {
        super.playInline(playableConfiguration);
        if (getFirstPlayable() != null) {
            DailyMotionPlayableWrapper dailyMotionPlayableWrapper = new DailyMotionPlayableWrapper(getFirstPlayable());
            // The id is null when the playable has neither an id nor a content URL; it is passed
            // to load as is.
            playerWebView.load(dailyMotionPlayableWrapper.getDailyMotionVideoId());
            // This listener replaces any earlier one; inline, only the fullscreen request is
            // handled and every other event is ignored.
            playerWebView.setEventListener(new PlayerWebView.EventListener() {
                @Override
                public void onEvent(String name, HashMap<String, String> parameters) {
                    switch (name) {
                        case "fullscreen_toggle_requested":
                            onFullScreenRequested();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void stopInline() {
        super.stopInline();
        if (playerWebView != null) {
            // Stopping inline only pauses the web view, as pauseInline does; the video stays
            // loaded.
            playerWebView.pause();
        }
    }

    @Override
    public void pauseInline() {
        super.pauseInline();
        if (playerWebView != null) {
            playerWebView.pause();
        }
    }

    @Override
    public void resumeInline() {
        super.resumeInline();
        if (playerWebView != null) {
            playerWebView.play();
        }
    }

    private void onFullScreenRequested() {
        if (getFirstPlayable() != null) {
            // Inline playback is paused before the full-screen activity starts its own player.
            playerWebView.pause();
            playerWebView.setFullscreenButton(true);
            playerWebView.setFullscreenButton(false);
            Intent intent = new Intent(getContext(), DailyMotionPlayerActivity.class);
            intent.putExtra(KEY_PLAYABLE, getFirstPlayable());
            intent.putExtra(ALLOW_PORTRAIT, allowPortrait);
            // Hands over the inline position, which the activity treats as milliseconds and seeks
            // to once on its first playing event.
            intent.putExtra(CURRENT_VIDEO_POSITION, playerWebView.getPosition());
            // SINGLE_TOP with CLEAR_TOP reuses an existing DailyMotionPlayerActivity in the task
            // instead of stacking a new copy on top of it.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getContext().startActivity(intent);
        }
    }

    private boolean isPlayableFree(Playable playable) {

        // Anything that is not a channel, VOD item or atom entry counts as free, and so never
        // triggers a login.
        boolean isFree = true;

        if (playable instanceof APChannel) {
            isFree = ((APChannel) playable).isFree();
        } else if (playable instanceof APVodItem) {
            isFree = ((APVodItem) playable).isFree();
        } else if (playable instanceof APAtomEntry.APAtomEntryPlayable) {
            APAtomEntry atomEntry = ((APAtomEntry.APAtomEntryPlayable) playable).getEntry();
            // With no extensions the atom entry stays free. If getExtension yields null, unboxing
            // into the boolean throws, and the catch then also treats the entry as free.
            if (atomEntry.getExtensions() != null) {
                try {
                    isFree = atomEntry.getExtension("free", Boolean.class);
                } catch (NullPointerException ex) {
                    isFree = true;
                }
            }
        }
        return isFree;
    }

    private void playFullscreenAfterAuthentication(Context context, Playable playable) {
        Intent intent = new Intent(context, DailyMotionPlayerActivity.class);
        // No position extra is sent here, so the activity starts from zero.
        intent.putExtra(KEY_PLAYABLE, playable);
        intent.putExtra(ALLOW_PORTRAIT, allowPortrait);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
