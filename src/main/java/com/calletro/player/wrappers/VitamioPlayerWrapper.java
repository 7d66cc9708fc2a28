/*
 * Plays video through a Vitamio VideoView created in init and returned by getPlayerView for the
 * caller to add to its layout. Transport calls run the PlayerViewWrapper analytics step first and
 * then drive the VideoView, and the listener setters wrap each app listener in the matching
 * Vitamio listener. A seek-complete listener closes the seek analytics begun in seekTo. The static
 * helpers check whether the Vitamio runtime is present and, if not, show an install dialog instead
 * of playing.
 */
package com.calletro.player.wrappers;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.app.CustomApplication;
import com.calletro.util.StringUtil;
import com.calletro.util.ui.APVideoViewWrapper;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.VitamioInstaller;
import io.vov.vitamio.widget.VideoView;

import java.util.Map;

/**
 * Player wrapper around the Vitamio video view.
 */
public class VitamioPlayerWrapper extends PlayerViewWrapper {

    /**
     * Set in init; it has no initializer, so the value assigned during the super constructor is
     * kept.
     */
    Context mContext;

    VideoView player;
    boolean isADVideo;

    public VitamioPlayerWrapper(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        mContext = context;
        super.init(context);

        // The player exists from construction on, so every other method may call it directly.
        player = new VideoView(context);
        // Vitamio reports seek completion here, which logs the seek end at the position reached
        // after the seek.
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mediaPlayer) {
                onSeekEnd();
            }
        });
    }

    @Override
    public int getCurrentPosition() {
        // Vitamio returns a long, which is narrowed to int for the interface.
        return (int) player.getCurrentPosition();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void pause() {
        // Analytics runs first, so the logged position is the one before the player pauses.
        super.pause();
        player.pause();
    }

    @Override
    public void seekTo(int i) {
        // The base class logs the seek start; the seek end is logged later by the seek-complete
        // listener.
        super.seekTo(i);
        player.seekTo(i);
    }

    @Override
    public void setOnPlaybackCompletionListener(final APVideoViewWrapper.OnPlaybackCompletionListener l) {
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                l.onPlayabackCompletion(mediaPlayer);
            }
        });
    }


    @Override
    public void setOnInfoListener(final APVideoViewWrapper.OnInfoListener onInfoListener) {
        // Stored in a field that the callback reads each time it fires, so a later call swaps the
        // target listener.
        this.onInfoListener = onInfoListener;
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int i, int i2) {
                VitamioPlayerWrapper.this.onInfoListener.onInfo(mediaPlayer, i, i2);
                // Vitamio always gets false here, whatever the app listener handled.
                return false;
            }
        });
    }

    @Override
    public void setOnErrorListener(final APVideoViewWrapper.OnErrorListener l) {
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
                // Unlike the info callback, the app listener's result is passed back to Vitamio.
                return l.onError(mediaPlayer, i, i2);
            }
        });
    }

    @Override
    public void setOnPreparedListener(final APVideoViewWrapper.OnPreparedListener l) {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                l.onPrepared(mediaPlayer);
            }
        });
    }


    /**
     * Controller setup is not supported; both controller methods do nothing.
     */
    @Override
    public void setMediaController(Object mediaController) {

    }

    @Override
    public void toggleMediaControllerState() {

    }

    @Override
    public void setVideoURI(Uri uri) {
        // The base class stores the URI and calls playStream, which is empty here; the VideoView
        // then loads the stream.
        super.setVideoURI(uri);

        player.setVideoURI(uri);
    }

    @Override
    public void start() {
        // Logs the play before the view starts, as stopPlayback also logs before the view stops.
        super.start();

        player.start();
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        player.stopPlayback();
    }

    @Override
    public View getPlayerView() {
        return player;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        player.setLayoutParams(layoutParams);
    }


    @Override
    public boolean isPaused() {
        // Always false, so onPause never sets mWasPaused for this backend.
        return false;
    }

    @Override
    public boolean handleReload() {
        return false;
    }


    @Override
    public int getDuration() {
        return (int) player.getDuration();
    }

    public static boolean isVitamioInstalled() {
        boolean result = true;
        try {
            // Any other outcome of the check counts as installed; only the two Vitamio exceptions
            // below make the result false.
            VitamioInstaller.checkVitamioInstallation(CustomApplication.getAppContext());
        } catch (VitamioInstaller.VitamioNotCompatibleException e) {
            result = false;
        } catch (VitamioInstaller.VitamioNotFoundException e) {
            result = false;
        }

        return result;
    }

    public static boolean handleLiveStreamPrerequisites(Context context) {
        boolean result;
        // Returns false and shows the install dialog when Vitamio is missing; returns true without
        // any UI when it is present.
        if (!isVitamioInstalled()) {
            result = false;

            // Builds the installer's default source list so the dialog can offer a download link.
            VitamioInstaller vitamioInstaller = new VitamioInstaller(context);
            vitamioInstaller.fillDefaultSources();
            Map sources = vitamioInstaller.getSources();
            // The store URL is read before its entry is removed, so it can be put back under a
            // localized label.
            String androidMarketUrl = (String) sources.get("Android Market");
            sources.remove("Android Market");
            sources.remove("Vitamio Website");
            // The dialog's source list is left with the store link under the localized install
            // button title.
            sources.put(StringUtil.getTextFromKey("install_btn_title"), androidMarketUrl);

            String dialogTitle = StringUtil.getTextFromKey("plugin_install_title");
            String dialogMessage = StringUtil.getTextFromKey("vitamio_install_message");
            String dialogCloseTitle = StringUtil.getTextFromKey("close_btn");
            // Title, message and close label all come from localized text keys.
            vitamioInstaller.showInstallerDialog(dialogTitle, dialogMessage, dialogCloseTitle);

        } else {
            result = true;
        }

        return result;
    }

}
