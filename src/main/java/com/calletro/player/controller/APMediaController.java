/*
 * Extends the simple media controller with live-stream handling and an optional closed-caption
 * toggle. setIsLive only records a flag, and show reads that flag every time it runs.
 * initSubtitlesBtn can be called again whenever the player's subtitle support may have changed. It
 * adds, keeps or removes a single button.
 */
package com.calletro.player.controller;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.calletro.plugin_manager.playersmanager.Playable;

/**
 * The default player controller: the simple controller's play/pause, skip and seek bar, without the seek bar
 * for live streams, and a subtitles toggle when the stream has subtitles. It starts hidden; a tap toggles it.
 */
public class APMediaController extends SimpleMediaController {

    private boolean isLive;
    private TextView subtitlesBtn;

    public APMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setIsLive(boolean isLive) {
        this.isLive = isLive;
    }

    @Override
    public void setPlayableItem(Playable playableItem) {
        // The playable's name becomes the accessibility description, and a null item clears it.
        setContentDescription(playableItem != null ? playableItem.getPlayableName() : null);
    }

    @Override
    public void setDefaultVisibility() {
        // GONE rather than INVISIBLE, so the hidden controller takes no layout space.
        setVisibility(View.GONE);
    }

    /** Live streams can't be sought, so the seek bar stays hidden for them. */
    @Override
    public void show() {
        super.show();
        // Runs after super.show, so the hidden seek bar is the final state for a live stream.
        if (isLive && seekbarContainer != null) {
            seekbarContainer.setVisibility(View.GONE);
        }
    }

    /** Adds a "CC" toggle when the prepared stream has subtitles, and removes it when it has none. */
    @Override
    public void initSubtitlesBtn() {
        // With no player or no subtitles, any existing button is taken off the layout and
        // forgotten, so a later call builds a fresh one.
        if (player == null || !player.isSubtitlesEnabled()) {
            if (subtitlesBtn != null) removeView(subtitlesBtn);
            subtitlesBtn = null;
            return;
        }
        // A button already exists, so repeat calls don't stack duplicates.
        if (subtitlesBtn != null) return;
        subtitlesBtn = new TextView(getContext());
        subtitlesBtn.setText("CC");
        subtitlesBtn.setTextColor(Color.WHITE);
        subtitlesBtn.setPadding(24, 24, 24, 24);
        subtitlesBtn.setSelected(false);
        subtitlesBtn.setAlpha(0.5f);
        subtitlesBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state is the on/off flag. On adds subtitles at full opacity, and
                // off removes them and dims the button to half.
                boolean on = !v.isSelected();
                if (on) player.addSubtitles(); else player.removeSubtitles();
                v.setSelected(on);
                v.setAlpha(on ? 1f : 0.5f);
                // Restarts the controller's hide timer with a 2000 ms delay after each toggle.
                startHideTask(2000);
            }
        });
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_TOP);
        lp.addRule(ALIGN_PARENT_RIGHT);
        subtitlesBtn.setGravity(Gravity.CENTER);
        addView(subtitlesBtn, lp);
    }

    /** This controller offers no video capture, so the user is never recording while it plays. */
    public boolean isUserRecoredVideo() {
        return false;
    }
}
