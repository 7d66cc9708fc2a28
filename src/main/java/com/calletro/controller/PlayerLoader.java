/*
 * Turns the playable item supplied by a PlayerLoaderI into a playable-ready item and returns it
 * through callback.onItemLoaded. loadItem reports at once when the item already has a content
 * video URL; otherwise it starts a channel or VOD loader, whose completion in onTaskComplete
 * replaces currentItem with the loaded bean and continues to loadPreroll. loadPreroll may resolve
 * the preroll URL through a redirect, after which prepareStreamUrl may parse a channel stream or
 * follow a VOD redirect before reporting. currentItem is the state these asynchronous steps share,
 * so each step reads the item the previous one left. Loader failures reach handleException, which
 * shows an error dialog instead of reporting.
 */
package com.calletro.controller;

import android.net.Uri;

import com.calletro.loader.json.APChannelLoader;
import com.calletro.loader.json.APVodItemLoader;
import com.calletro.loader.string.APPrerollUrlLoader;
import com.calletro.model.APChannel;
import com.calletro.model.APURLPlayable;
import com.calletro.model.APVodItem;
import com.calletro.player.PlayerLoaderI;
import com.calletro.player.StreamUrlParser;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.util.AppData;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.server.RedirectTrackerTask;

public class PlayerLoader implements AsyncTaskListener {

    String broadcasterId;
    String accountId;

    PlayerLoaderI callback;

    APChannelLoader channelLoader;
    APVodItemLoader vodItemLoader;

    Playable currentItem;

    public PlayerLoader(PlayerLoaderI listener) {
        this(listener, null);
    }

    public PlayerLoader(PlayerLoaderI listener, String broadcasterId) {
        this.callback = listener;
        this.accountId = AppData.getProperty("accountId");
        // A null or empty argument falls back to the app's configured broadcaster id.
        this.broadcasterId = StringUtil.isEmpty(broadcasterId) ? AppData.getProperty("broadcasterId") : broadcasterId;

    }

    /**
     * The item id from the callback is passed to whichever loader is created.
     */
    public void loadItem() {
        String itemId = callback.getItemId();
        currentItem = callback.getPlayable();


        // A null playable ends the flow with no callback at all.
        if (currentItem == null) {
            return;
        }

        if (StringUtil.isNotEmpty(currentItem.getContentVideoURL())) {
            callback.onItemLoaded(currentItem);
        } else if (currentItem instanceof APChannel || (currentItem instanceof APURLPlayable && currentItem.isLive())) {
            channelLoader = new APChannelLoader(this, itemId, accountId, broadcasterId);
            channelLoader.loadBean();
        } else if (currentItem instanceof APVodItem || currentItem instanceof APURLPlayable) {
            vodItemLoader = new APVodItemLoader(this, itemId, accountId, broadcasterId);
            vodItemLoader.loadBean();
        }
    }

    /**
     * Receives channel and VOD loader failures; the dialog is skipped when there is no callback or
     * its screen is finishing.
     */
    @Override
    public void handleException(Exception e) {
        if (callback != null && !callback.isFinishing()) {
            callback.showMediaErroDialog();
        }
    }

    /**
     * The redirect lookup runs only when a preroll URL exists and useRedirectForVideoPreroll is
     * set; otherwise the flow goes straight to prepareStreamUrl.
     */
    private void loadPreroll(Playable item) {
        String prerollVideoURL = item.getPrerollVideoURL();

        if (StringUtil.isEmpty(prerollVideoURL) ||
                !AppData.getBooleanProperty("useRedirectForVideoPreroll")) {
            prepareStreamUrl();

            return;
        }

        // PrerollUrlListener continues to prepareStreamUrl whether the lookup succeeds or fails.
        APPrerollUrlLoader prerollUrlLoader = new APPrerollUrlLoader(new PrerollUrlListener(), prerollVideoURL);
        prerollUrlLoader.loadUrls();
    }

    @Override
    public void onTaskStart() {
    }

    @Override
    public void onTaskComplete(Object bean) {
        // Repeats loadItem's branch test so the bean is read from the loader that was actually
        // created; the bean argument is ignored. A live URL playable becomes an APChannel from
        // here on.
        if (currentItem instanceof APChannel || (currentItem instanceof APURLPlayable && currentItem.isLive())) {
            currentItem = (APChannel) channelLoader.getBean();
        } else if (currentItem instanceof APVodItem || currentItem instanceof APURLPlayable) {
            currentItem = (APVodItem) vodItemLoader.getBean();
        }

        loadPreroll(currentItem);
    }

    /**
     * Channels whose preroll URL carries "ap_parse=true" go through StreamUrlParser; VOD items
     * follow redirects when usePlayerFollowRedirect is set, else are reported unchanged.
     */
    protected void prepareStreamUrl() {
        String prerollVideoURL = currentItem.getPrerollVideoURL();

        if (currentItem instanceof APChannel &&
                !StringUtil.isEmpty(prerollVideoURL) &&
                prerollVideoURL.contains("ap_parse=true")) {

            final Uri streamUrl = Uri.parse(prerollVideoURL);
            // The preroll URL doubles as the source to parse; a query
            // "ap_parse=true&ap_parse_param=src" gives "src" as the parameter passed to the
            // parser.
            String redirectQueryParam = streamUrl.getQueryParameter("ap_parse_param");
            StreamUrlParser streamUrlParser = new StreamUrlParser((APChannel) currentItem, new AsyncTaskListener() {
                @Override
                public void onTaskStart() {
                }

                @Override
                public void onTaskComplete(Object bean) {
                    // The Boolean result is not inspected; the item is reported either way.
                    onStreamUrlParsed((Boolean) bean);
                }

                @Override
                public void handleException(Exception e) {
                    // A parse failure still reports the channel, so playback is attempted with its
                    // current data.
                    callback.onItemLoaded(currentItem);
                }

                public void onStreamUrlParsed(Boolean result) {
                    callback.onItemLoaded(currentItem);
                }
            });
            streamUrlParser.execute(prerollVideoURL, redirectQueryParam);
        } else if (currentItem instanceof APVodItem) {
            if (AppData.getBooleanProperty("usePlayerFollowRedirect")) {
                // Held in a final local so the anonymous listener can report the same VOD item
                // even after currentItem changes.
                final APVodItem vodItem = (APVodItem) currentItem;

                RedirectTrackerTask redirectTracker = new RedirectTrackerTask(new AsyncTaskListener() {
                    @Override
                    public void onTaskStart() {
                    }

                    @Override
                    public void onTaskComplete(Object bean) {
                        onRedirectResolved((String) bean);
                    }

                    @Override
                    public void handleException(Exception ex) {
                        // On failure the original stream URL is kept and the item is still
                        // reported.
                        callback.onItemLoaded(vodItem);
                    }

                    public void onRedirectResolved(String streamUrl) {
                        // An empty resolved url keeps the original stream url.
                        if (!StringUtil.isEmpty(streamUrl)) {
                            vodItem.setStream_url(streamUrl);
                        }
                        callback.onItemLoaded(vodItem);
                    }

                });
                redirectTracker.execute(vodItem.getStream_url());
            } else {
                callback.onItemLoaded(currentItem);
            }
        }
    }


    /**
     * Continues the flow after the preroll redirect lookup; only VOD items get their preroll URL
     * replaced, so channels keep their original one for the ap_parse check.
     */
    private class PrerollUrlListener implements AsyncTaskListener {
        @Override
        public void onTaskStart() {

        }

        @Override
        public void onTaskComplete(Object o) {
            onPrerollUrlResolved((String) o);
        }

        public void onPrerollUrlResolved(String prerollUrl) {
            if (currentItem instanceof APVodItem) {
                ((APVodItem) currentItem).setPreroll_url(prerollUrl);
            }

            prepareStreamUrl();
        }

        @Override
        public void handleException(Exception ex) {
            // Clearing the VOD preroll URL lets playback go on without a preroll rather than stop.
            if (currentItem instanceof APVodItem) {
                ((APVodItem) currentItem).setPreroll_url(null);
            }

            prepareStreamUrl();
        }
    }
}
