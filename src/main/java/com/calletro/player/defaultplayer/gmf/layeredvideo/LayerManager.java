/*
 * Stacks layer views over a video inside a container and gives each layer shared access to the
 * activity, container and player control. The constructor installs an ObservablePlayerControl
 * backed by an EmptyStreamProvider, clears the container, then adds each layer's view in list
 * order and finally a centred loading spinner. Layers receive this manager in createView and
 * onLayerDisplayed and can register control callbacks through it.
 */
package com.calletro.player.defaultplayer.gmf.layeredvideo;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.calletro.player.defaultplayer.gmf.layeredvideo.base.Layer;
import com.calletro.player.defaultplayer.gmf.mediacontroller.ObservablePlayerControl;
import com.calletro.player.defaultplayer.gmf.mediacontroller.PlayerControlCallback;
import com.calletro.player.defaultplayer.gmf.model.VideoInfo;
import com.calletro.player.defaultplayer.gmf.service.EmptyStreamProvider;
import com.calletro.util.OSUtil;

import java.util.ArrayList;
import java.util.List;

/*
    Manages a Collection of Layers of UI over a video.
 */
public class LayerManager {
    private Activity activity;
    private ViewGroup container;
    private ObservablePlayerControl mPlayerControl;
    /**
     * This list object is the one passed to every controller set through setPlayerController.
     */
    private List<PlayerControlCallback> mPlayerControlCallbacks = new ArrayList<PlayerControlCallback>();
    protected VideoInfo mVideoInfo;
    private final ProgressBar mProgressBar;

    public LayerManager(
            final Activity activity,
            final ViewGroup container,
            final VideoInfo videoInfo,
            final List<Layer> layers) {
        this.activity = activity;
        this.container = container;
        this.mVideoInfo = videoInfo;

        // Runs before any layer is created, so the callback list is still empty here.
        setPlayerController(new ObservablePlayerControl(new EmptyStreamProvider()));

        mProgressBar = new ProgressBar(container.getContext());
        // The spinner is square, 48 dp on each side converted to pixels for this device.
        final int sizeInPx = OSUtil.convertDPToPixels(48);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(sizeInPx, sizeInPx);
        lp.gravity = Gravity.CENTER;
        mProgressBar.setVisibility(View.VISIBLE);

        // Views added later draw above earlier ones, so layers stack in list order and the
        // spinner, added last, sits on top of all of them.
        container.removeAllViews();
        for (Layer layer : layers) {
            container.addView(layer.createView(this));
            // Called right after this layer's view is added, while layers later in the list have
            // no views yet.
            layer.onLayerDisplayed(this);
        }

        container.addView(mProgressBar, lp);
    }

    void addPlayerControlCallback(PlayerControlCallback callback) {
        mPlayerControlCallbacks.add(callback);
    }

    void setPlayerController(ObservablePlayerControl controller) {
        mPlayerControl = controller;
        mPlayerControl.setCallbacks(mPlayerControlCallbacks);
    }

    public Activity getActivity() {
        return activity;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public ObservablePlayerControl getControl() {
        return mPlayerControl;
    }

    /**
     * Removes the spinner along with all layer views; the player control is left untouched.
     */
    public void release() {
        container.removeAllViews();
    }

    /**
     * GONE also frees the spinner's layout space, and nothing in this class makes it visible
     * again.
     */
    public void stopProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }
}
