package com.calletro.util;

import android.app.Activity;
import android.content.Intent;

import com.calletro.model.APVodItem;
import com.calletro.player.Player;
import com.calletro.player.VideoAdsUtil;

import java.util.ArrayList;

public class SequencePlayerHandler {

    public static final int REQUEST_CODE = 21;
    Activity context;
    ArrayList<String> itemIds;

    public SequencePlayerHandler(Activity context, ArrayList<String> itemIds) {
        this.context = context;
        this.itemIds = itemIds;
    }

    public void startPlaying() {
        playItem();
    }

    /**
     *
     *              Called from onActivityResult of context
     * @param requestCode the request code of the finished activity
     * @param resultCode the result code of the finished activity
     * @param data the result data
     * @return true if the request code belongs to this handler
     */
    public boolean handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns whether this handler owns the result, so the caller can skip its own handling.
        boolean used = (REQUEST_CODE == requestCode);
        if (used)
        {
            // Any other result code, such as the user backing out, stops the sequence.
            if (resultCode == Player.RESULT_CODE_VIDEO_ENDED || resultCode == Player.RESULT_CODE_VIDEO_ERROR) {
                playItem();
            }
        }
        return used;
    }

    private void playItem() {
        if (itemIds != null && itemIds.size() > 0) {
            // Consumes the caller's list in place; each id plays once, in order, and an empty or
            // null list ends playback.
            String itemId = itemIds.remove(0);
            APVodItem videoItem = new APVodItem(itemId, null, null);
            VideoAdsUtil.launchPlayerActivity(context, videoItem, REQUEST_CODE);
        }
    }

}
