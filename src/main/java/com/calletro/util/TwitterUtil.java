/*
 * Posts a tweet after showing an editing dialog, optionally attaching an image, and runs a login
 * first when no stored credentials exist. The tweet overloads all end in the five-argument
 * version, which shows a TweetDialog when a stored token and secret are non-empty. On confirmation
 * it loads the image if a URL was given and then calls postTweet, which starts
 * TwitterUpdateStatus. Without credentials it calls logIn and, on success, re-enters tweet with
 * the same arguments. A null TweetListener is allowed throughout, and logOut clears the stored
 * token.
 */
package com.calletro.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.calletro.loader.image.ImageLoader;
import com.calletro.util.twitter.TWToken;
import com.calletro.util.twitter.TweetDialog;
import com.calletro.util.twitter.TwitterAuthenticationUtil;
import com.calletro.util.twitter.loader.TwitterUpdateStatus;
import com.calletro.util.ui.Toaster;

public class TwitterUtil {
    /**
     * Callback URL of the Twitter authentication.
     */
    public static String TWITTER_AUTH_CALLBACK = "twitter://callback";

    /**
     * In this class onCancel and onError are called directly, while onSuccess is not; the listener
     * is handed to TwitterUpdateStatus.
     */
    public static interface TweetListener {
        void onSuccess();

        void onError();

        void onCancel();
    }

    /**
     * Post a tweet.
     *
     * @param activity The calling activity.
     */
    public static void tweet(Activity activity, String text) {
        tweet(activity, text, null);
    }

    /**
     * Post a tweet.
     *
     * @param activity The calling activity.
     * @param callback TweetListener object to handle callbacks.
     */
    public static void tweet(Activity activity, String text,
                             TweetListener callback) {
        tweet(activity, text, null, callback);
    }

    /**
     * Post a tweet.
     *
     * @param activity The calling activity.
     * @param callback TweetListener object to handle callbacks.
     * @param link     Link to attach to the tweet
     */
    public static void tweet(Activity activity, String text, String link,
                             TweetListener callback) {
        tweet(activity, text, link, null, callback);
    }

    /**
     * Post a tweet.
     *
     * @param activity The calling activity.
     * @param callback TweetListener object to handle callbacks.
     * @param link     Link to attach to the tweet
     * @param imageURL URL of an image to attach to the tweet, or null
     */
    public static void tweet(Activity activity, final String text, final String link,
                             final String imageURL,
                             final TweetListener callback) {
        // Only failures raised while setting up the dialog or the login are reported as onError.
        // Exceptions thrown inside dialog, loader or login callbacks that run after this method
        // has returned are not caught here.
        try {
            if (isAuthenticated()) {
                TweetDialog dialog = new TweetDialog(activity, text, link, new TweetDialog.TweetDialogListener() {
                    @Override
                    public void onCancel() {
                        if (callback != null) {
                            callback.onCancel();
                            // The cancel toast appears only when a callback was supplied.
                            Toaster.makeLightToast(activity, StringUtil.getTextFromKey("share_cancelled"));
                        }
                    }

                    @Override
                    public void onTweet(final String tweetText) {
                        // Without an image URL the text is posted at once. With one, posting waits
                        // for the image to load, and a load failure falls back to a text-only
                        // post.
                        if (imageURL != null) {
							/* load image */
                            new ImageLoader(new ImageLoader.ImageHolder(imageURL), new ImageLoader.APImageListener() {
                                @Override
                                public void onTaskComplete(ImageLoader.ImageHolder[] imageHolders) {
                                    postWithHolders(imageHolders);
                                }

                                @Override
                                public void handleException(Exception exception) {
                                    // ignore and post the tweet without image
                                    postTweet(activity, tweetText, null, callback);
                                }

                                @Override
                                public void onRequestSent(ImageLoader.ImageHolder request) {
                                }

                                @Override
                                public void onTaskStart() {
                                }

                                public void postWithHolders(ImageLoader.ImageHolder[] imageHolders) {
                                    // Only one ImageHolder was requested, so the first element
                                    // carries the image.
                                    postTweet(activity, tweetText, imageHolders[0].getDrawable(), callback);
                                }
                            }).loadImages();
                        } else {
                            postTweet(activity, tweetText, null, callback);
                        }
                    }
                });

                dialog.show();
            } else {
                TwitterAuthenticationUtil.TwitterLoginListener listener = new TwitterAuthenticationUtil.TwitterLoginListener() {
                    @Override
                    public void onSuccess() {
                        // Re-enters with the original arguments so that, once credentials are
                        // stored, the authenticated branch shows the dialog.
                        tweet(activity, text, link, imageURL, callback);
                    }

                    @Override
                    public void onError() {
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                };

                logIn(activity, listener);

            }
        } catch (Throwable t) {
            if (callback != null) {
                callback.onError();
            }
        }
    }

    public static void postTweet(Activity activity, String text, Drawable imageToTweet, TweetListener callback) {
        TwitterUpdateStatus tuStatus = new TwitterUpdateStatus(activity, text, imageToTweet, callback);
        tuStatus.execute();

        // The "posted_story" toast is shown right after the update is started, before its outcome
        // is known.
        Toaster.makeLightToast(activity, StringUtil.getTextFromKey("posted_story"));
    }

    /**
     * Only checks that the stored token and secret are non-empty (isEmpty also treats a single
     * space as empty); it does not contact Twitter. Preferences are read again on every call.
     */
    public static boolean isAuthenticated() {
        boolean isAuthenticated = false;
        TWToken token = TWToken.loadFromPreferences();
        String simpleToken = token.getToken();
        String secret = token.getSecret();
        if (!StringUtil.isEmpty(simpleToken) && !StringUtil
                .isEmpty(secret)) {
            isAuthenticated = true;
        }
        return isAuthenticated;
    }

    /**
     * Log in and authorize Twitter access.
     *
     * @param activity The calling activity.
     */
    public static void logIn(final Activity activity,
                             final TwitterAuthenticationUtil.TwitterLoginListener callback) {
        TwitterAuthenticationUtil.logIn(activity, callback);
    }

    /**
     * Log out of Twitter and de-authorize access.
     */
    public static void logOut() {
        TWToken.clear();
    }
}
