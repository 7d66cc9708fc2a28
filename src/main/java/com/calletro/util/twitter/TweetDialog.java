/*
 * Shows a title-less dialog where the user edits tweet text, then hands the final text to a
 * TweetDialogListener. onCreate inflates a layout sized to the screen and, if a URL was given,
 * starts an asynchronous shortening request. The Tweet and Cancel buttons get their click handlers
 * only when that request ends, or at once when there is no URL. On Tweet, the short link, or the
 * full URL if shortening failed, is appended to the body text.
 */
package com.calletro.util.twitter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calletro.util.GoogleURlShortner;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

public class TweetDialog extends Dialog {

    /**
     * Amounts in dp taken off the display width and height; createContentView scales them by
     * screen density.
     */
    static final float[] DIMENSIONS_DIFF_LANDSCAPE = new float[]{60, 60};
    static final float[] DIMENSIONS_DIFF_PORTRAIT = new float[]{40, 60};
    String defaultTweetMsg;
    String url;
    TweetDialogListener listener;
    View buttonTweet;
    View buttonCancel;
    TextView tweetBody;

    public TweetDialog(Context context, String defaultTweet, String url, TweetDialogListener listener) {
        super(context);
        // A null default tweet becomes an empty string so setText in setListeners never receives
        // null.
        defaultTweetMsg = defaultTweet == null ? "" : defaultTweet;
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before createContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        createContentView();
        buttonTweet = findViewById(OSUtil.getResourceId("tweet_btn"));
        buttonCancel = findViewById(OSUtil.getResourceId("cancel_btn"));
        if (!StringUtil.isEmpty(url)) {
            new GoogleURlShortner(new AsyncTaskListener() {

                @Override
                public void onTaskStart() {
                }

                @Override
                public void onTaskComplete(Object result) {
                    String shortUrl = (String) result;
                    applyShortUrl(shortUrl);
                }

                @Override
                public void handleException(Exception exception) {
                    Log.e("TweetDialog", "GoogleURlShortner: handleException: " + exception);
                    // On a shortener exception the listeners are still attached with no short URL,
                    // so Tweet appends the full URL instead.
                    applyShortUrl(null);
                }

                public void applyShortUrl(String shortUrl) {
                    setListeners(shortUrl);
                }
            }).execute(url);
        } else {
            setListeners(null);
        }
    }

    private void setListeners(final String shortUrl) {
        buttonTweet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CharSequence text = tweetBody.getText();
                // Example: body "Hi" with short link "s" gives "Hi\ns"; an empty body gives just
                // "s"; with no URL at all the body is sent unchanged.
                StringBuilder builder = new StringBuilder(text == null ? "" : text);
                String link = shortUrl != null ? shortUrl : url;
                if (link != null) {
                    if (builder.length() > 0) {
                        builder.append('\n');
                    }
                    builder.append(link);
                }
                listener.onTweet(builder.toString());
                // dismiss does not fire the cancel listener set below, so a Tweet click reports
                // only onTweet.
                TweetDialog.this.dismiss();
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onCancel();
                TweetDialog.this.dismiss();
            }
        });

        // Looks up the body view again and resets it to the default text, so anything typed before
        // the shortener finished is replaced.
        tweetBody = (TextView) findViewById(OSUtil.getResourceId("tweet_body"));
        tweetBody.setText(defaultTweetMsg);

        // Covers the back key and other cancel() calls; the Cancel button calls onCancel itself
        // and then dismisses, which does not fire this listener.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel();
            }
        });
    }

    private View createContentView() {
        LayoutInflater layoutInflater = OSUtil.getLayoutInflater(getContext());
        View rootView = layoutInflater.inflate(OSUtil.getLayoutResourceIdentifier("tweet_dialog"), null);
        WindowManager windowManager = getWindow().getWindowManager();
        Display defaultDisplay = windowManager.getDefaultDisplay();
        Resources resources = getContext().getResources();
        float scale = resources.getDisplayMetrics().density;
        Configuration config = resources.getConfiguration();
        int orientation = config.orientation;
        float[] diff = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? DIMENSIONS_DIFF_LANDSCAPE : DIMENSIONS_DIFF_PORTRAIT;

        View container = rootView.findViewById(OSUtil.getResourceId("tweet_container"));
        container.setPadding(OSUtil.convertDPToPixels(10), OSUtil.convertDPToPixels(10), OSUtil.convertDPToPixels(10), 0);
        tweetBody = (TextView) rootView.findViewById(OSUtil.getResourceId("tweet_body"));
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Only portrait fixes the body at 8 lines; landscape leaves the line count as
            // inflated.
            tweetBody.setLines(8);
        }

        // Example: portrait at density 2 subtracts (int)(40*2+0.5) = 80 px from the width and
        // (int)(60*2+0.5) = 120 px from the height; the +0.5 rounds to the nearest pixel.
        addContentView(rootView, new LinearLayout.LayoutParams(defaultDisplay.getWidth() - (int) (diff[0] * scale + 0.5f), defaultDisplay.getHeight()
                - (int) (diff[1] * scale + 0.5f)));

        return rootView;
    }

    public interface TweetDialogListener {

        void onTweet(String value);

        void onCancel();

    }

}
