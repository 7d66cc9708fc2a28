/*
 * Contract a player uses to drive a media controller overlay: its playback target and item, its
 * visibility, social bar data, optional buttons and the view marking midroll breaks. The
 * implementations shown leave most calls as no-ops.
 */
package com.calletro.player.controller;

import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.util.ui.APVideoViewWrapper;

public interface APMediaControllerI {
    public void setIsLive(boolean isStream);

    public void setPlayer(APVideoViewWrapper playerImpl);

    public void toggleMediaControllerState();

    public void show();

    public void hide();

    public MidrollView getMidrollImageView();

    public void initView();

    public void setFBData(APSocialBarData socialBarData);

    public void setPlayableItem(Playable playableItem);

    public void initSubtitlesBtn();

    public void initCastButton();

    public void setDefaultVisibility();
}
