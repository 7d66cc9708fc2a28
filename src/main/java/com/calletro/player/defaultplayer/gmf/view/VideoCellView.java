/*
 * A FrameLayout that starts and stops inline playback of a list cell from scroll and page-swipe
 * events. Each instance subscribes to the broker's SWIPE_PAGE_EVENT when it is built. A scrollable
 * parent calls onScroll, which decides from the cell's top offset and modePosition whether the
 * cell has entered or left the play zone, and records that in mIsPlaying. Playback actions go to a
 * weakly held PlayerContract when one is set and still reachable, and otherwise to a weakly held
 * InlineCellFocusListener. Scroll events only log until auto play is enabled and setStreamPlayer
 * has been called.
 */
package com.calletro.player.defaultplayer.gmf.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.calletro.msgbroker.APBrokerNotificationTypes;

import com.calletro.msgbroker.APMessageBroker;
import com.calletro.msgbroker.listeners.IAPBrokerListener;
import com.calletro.plugin_manager.playersmanager.PlayerContract;

import java.lang.ref.WeakReference;

public class VideoCellView extends FrameLayout implements IAPBrokerListener, OnScrollListener {

    private static final String TAG = "VideoCellView";
    private boolean mIsInlineAutoPlay; // useful when you want your video to auto play
    private boolean mIsPlaying; // whether this cell is currently treated as playing
    /**
     * Both are weak references, so the cell does not keep the player or the listener alive; get()
     * can return null after collection, which is checked before each use.
     */
    private WeakReference<InlineCellFocusListener> mVideoCellPlayer;
    private WeakReference<PlayerContract> mPlayerContract;

    public VideoCellView(Context context) {
        super(context);
        // Every constructor registers with the broker, so swipe events reach the cell whether it
        // is created in code or inflated from XML.
        registerListeners();
    }

    public VideoCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerListeners();

    }

    public VideoCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        registerListeners();
    }

    private void registerListeners() {
        // player state change broker event
        APMessageBroker.getInstance().addListener(APBrokerNotificationTypes.SWIPE_PAGE_EVENT, this);
    }

    /**
     * Once this has been called, mVideoCellPlayer is non-null, and that is what lets
     * dispatchOnParentScrollEvent act on scroll events at all.
     */
    public  void setStreamPlayer(InlineCellFocusListener videoCellPlayer){
        this.mVideoCellPlayer = new WeakReference<>(videoCellPlayer);
    }

    public void setPlayerContract(PlayerContract playerContract) {
        this.mPlayerContract = new WeakReference<>(playerContract);
    }

    public WeakReference<PlayerContract> getmPlayerContract() {
        return mPlayerContract;
    }

    public  void setIsInlineAutoPlay(boolean isInlineAutoPlay) {
        this.mIsInlineAutoPlay = isInlineAutoPlay;
    }

    public  boolean isPlaying(){
        return mIsPlaying;
    }

    @Override
    public void onScroll(ViewGroup cellItemView, int position) {
        dispatchOnParentScrollEvent(cellItemView, position);
    }
    /**
     *
     * @param modePosition cell_list_pos of view
     *
     */
    private void dispatchOnParentScrollEvent(ViewGroup cellItemView, int modePosition) {
        // if either 1st or 2nd item is visible, play it!
        Rect cellRectangle = new Rect();
        // getLocalVisibleRect fills this with the visible part of the cell in its own coordinates;
        // the result is only logged.
        Rect mVisibleRect = new Rect();
        // this returns true if at-least some part of listView is visible
        if (cellItemView.getLocalVisibleRect(mVisibleRect)) {
            Log.d(TAG, "onScrollEvent: cell_list_pos:" + modePosition +
                    " height:" + cellItemView.getHeight() + " width:" + cellItemView.getWidth() +
                    " top:" + cellItemView.getTop() + " btm:" + cellItemView.getBottom() +
                    " rectTop:" + mVisibleRect.top + " rectBtm: " + mVisibleRect.bottom);
        } else {
            Log.d(TAG, "onScrollEvent: cell:" + modePosition + " not visible");
        }
        // handle play event based on vertical position
        if(!mIsInlineAutoPlay){
            // When auto play is off, the method stops here, after logging and before any playback
            // change.
            return;
        }

        if(null != mVideoCellPlayer) {
            int height = cellItemView.getHeight();
            // The play zone is a top edge no more than half the cell's height above the parent's
            // top, with modePosition 0 or 1. For example, a height of 400 gives a limit of -200,
            // so a top of -150 is inside and -250 is outside; integer division makes a height of
            // 401 give -200 as well.
            if (cellItemView.getTop() >= -height / 2 && (modePosition == 0 || modePosition == 1)) {
                // mIsPlaying makes only the first scroll event inside the zone act; later events
                // in the zone do nothing until the cell leaves it.
                if (!mIsPlaying) {
                    mIsPlaying = true;
                    if(null != mPlayerContract && null != mPlayerContract.get()){
                        PlayerContract playerContract = mPlayerContract.get();
                        // Acts only while the player is stopped: if it was put on hold when the
                        // cell left the zone it resumes, otherwise pauseInline is called.
                        if(!playerContract.isPlayerPlaying()){
                            if(playerContract.isPlayerOnHold()){
                                playerContract.playInline(null);
                            } else {
                                playerContract.pauseInline();
                            }
                        }
                    } else {
                        // Fallback when no contract is set or it has been collected; skipped when
                        // the focus listener has been collected too.
                        InlineCellFocusListener focusListener = mVideoCellPlayer.get();
                        if (null != focusListener) {
                            focusListener.focusGained();
                        }
                    }
                }
            } else if (mIsPlaying) { // if item is not visible
                // On leaving the zone, a playing player is put on hold before it is paused, so
                // playInline resumes it when the cell comes back; otherwise the hold flag is
                // cleared.
                mIsPlaying = false;
                if(null != mPlayerContract && null != mPlayerContract.get()){
                    PlayerContract playerContract = mPlayerContract.get();
                    if(playerContract.isPlayerPlaying()){
                        playerContract.setPlayerOnHold(true);
                        playerContract.pauseInline();
                    } else {
                        playerContract.setPlayerOnHold(false);
                    }
                } else{
                    // This is the same fallback as on entry; focusLost is skipped if the listener
                    // has been collected.
                    InlineCellFocusListener focusListener = mVideoCellPlayer.get();
                    if (null != focusListener) {
                        focusListener.focusLost();
                    }
                }
            }
        }
    }

    /**
     * SWIPE_PAGE_EVENT is the only event this cell registers for, and neither argument is read.
     * Only a lazily loaded player reacts: if playing, it is put on hold and paused; if on hold, it
     * is released and resumed; otherwise it is paused. mIsPlaying is left unchanged.
     */
    @Override
    public void onBrokerEventOccurred(Integer event, Object object) {
        if (null != mPlayerContract && null != mPlayerContract.get()) {
            PlayerContract mPlayerContractLocal = mPlayerContract.get();
            if (mPlayerContractLocal.isLazyLoadedPlayer()) {
                if (mPlayerContractLocal.isPlayerPlaying()) {
                    mPlayerContractLocal.setPlayerOnHold(true);
                    mPlayerContractLocal.pauseInline();
                } else if (mPlayerContractLocal.isPlayerOnHold()) {
                    mPlayerContractLocal.setPlayerOnHold(false);
                    mPlayerContractLocal.playInline(null);
                } else {
                    mPlayerContractLocal.pauseInline();
                }
            }
        }
    }
}
