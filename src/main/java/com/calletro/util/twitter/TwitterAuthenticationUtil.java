/*
 * Runs the Twitter OAuth sign-in in three steps: RequestTokenTask fetches a request token off the
 * UI thread, TwitterAuthDialog shows its authentication URL, and AccessTokenTask trades that token
 * and the returned verifier for an access token, which TWToken.save stores before onSuccess. Two
 * static fields carry state between the steps: the shared Twitter instance and the request token,
 * which must be set before AccessTokenTask runs. The request-token error and the dialog's error
 * and cancel paths set the instance back to null, so the next getServiceInstance call builds it
 * anew.
 */
package com.calletro.util.twitter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.calletro.util.AppData;
import com.calletro.util.TwitterUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.exception.APException;
import com.calletro.util.ui.Toaster;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterAuthenticationUtil {

    /**
     * The callback prefix the auth dialog watches for; its part before the colon, "twitter", is
     * the scheme handed to the URL parser.
     */
    public static String TWITTER_AUTH_CALLBACK = "twitter://callback";

    // Twitter oauth keys
    static final String URL_TWITTER_AUTH = "auth_url";
    /**
     * Key under which onComplete reads the verifier from the callback Bundle.
     */
    static final String URL_TWITTER_OAUTH_VERIFIER = "oauth_verifier";
    static final String URL_TWITTER_OAUTH_TOKEN = "oauth_token";

    /**
     * Shared by the UI thread and both tasks; several error and cancel paths clear it to null so
     * it gets rebuilt.
     */
    private static Twitter twitter;
    /**
     * Written on the UI thread when RequestTokenTask completes and read in AccessTokenTask's
     * background step.
     */
    private static RequestToken requestToken;

    /**
     * Method to get the singleton of twitter
     */
    public static synchronized Twitter getServiceInstance() {
        // Built once and cached; synchronized so the UI thread and a task calling at the same time
        // build only one instance.
        if (twitter == null) {
            // Setting twitter properties
            ConfigurationBuilder builder = new ConfigurationBuilder();

            builder.setOAuthConsumerKey(AppData.getProperty("twitterKey"));
            builder.setOAuthConsumerSecret(AppData.getProperty("twitterSecret"));

            // Loading access tokens created previously
            TWToken token = TWToken.loadFromPreferences();

            // Access tokens are read only at build time and are null when none are saved; tokens
            // saved later reach the instance only after it is set to null and rebuilt.
            builder.setOAuthAccessToken(token.getToken());
            builder.setOAuthAccessTokenSecret(token.getSecret());

            Configuration configuration = builder.build();
            twitter = new TwitterFactory(configuration).getInstance();
        }

        return twitter;
    }

    public static void logIn(final Activity context, final TwitterLoginListener listener) {
        // Starts the flow only when TwitterUtil reports no authentication; otherwise it just shows
        // a toast.
        if (!TwitterUtil.isAuthenticated()) {
            Log.d("TwitterOAuthUtil", "is not Authenticated");
            // This log call already builds the instance on the UI thread, so the call below
            // returns the cached one.
            Log.d("TwitterOAuthUtil", "getServiceInstance()" + getServiceInstance().toString());
            getServiceInstance();
            Log.d("TwitterOAuthUtil", "got twitter getServiceInstance");
            new RequestTokenTask(new AsyncTaskListener<RequestToken>() {

                @Override
                public void onTaskStart() {
                    // Ignore
                }

                @Override
                public void onTaskComplete(RequestToken paramT) {
                    handleRequestToken(paramT);
                }

                // Stores the token in the static field so the later access-token step can reuse
                // it, then opens the sign-in dialog.
                public void handleRequestToken(RequestToken _requestToken) {
                    requestToken = _requestToken;
                    Log.d("TwitterOAuthUtil", "got requestToken: " + requestToken.toString());
                    showTwitterWebView(context, requestToken.getAuthenticationURL(), listener);
                }

                @Override
                public void handleException(Exception e) {
                    new APException.APTwitterException(e);
                    // Dropping the instance makes the next login rebuild it from current
                    // preferences.
                    twitter = null;
                    listener.onError();
                }
            }).execute();
        } else {
            Toaster.makeToast(context, "Already Logged into twitter");
        }
    }

    private static void showTwitterWebView(Context context, String authenticationURL, final TwitterLoginListener listener) {
        ProgressDialog spinner = new ProgressDialog(context);
        spinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        spinner.setMessage("Loading...");
        Log.d("TwitterOAuthUtil", "authenticationURL: " + authenticationURL);
        TwitterAuthDialog authDialog = new TwitterAuthDialog(context, authenticationURL, TWITTER_AUTH_CALLBACK, new TwitterAuthDialog.DialogListener() {

            @Override
            public void onError(APException.APTwitterException e) {
                Log.d("TwitterOAuthUtil", "onError: " + e.toString());
                Log.d("TwitterOAuthUtil", "onCancel()");
                twitter = null;
                if (listener != null) {
                    listener.onError();
                }
            }

            @Override
            public void onComplete(Bundle values) {
                AccessTokenTask accessTokenTask = new AccessTokenTask(new AsyncTaskListener<AccessToken>() {

                    @Override
                    public void onTaskStart() {
                        // Ignore
                    }

                    @Override
                    public void onTaskComplete(AccessToken paramT) {
                        handleAccessToken(paramT);
                    }

                    @Override
                    public void handleException(Exception exception) {
                        listener.onError();
                    }

                    // A null token, meaning the exchange failed, is reported as onError;
                    // a failed exchange is reported once, through handleException on the UI thread.
                    public void handleAccessToken(AccessToken accessToken) {
                        if (accessToken != null) {
                            Log.d("TwitterOAuthUtil", "accessToken received");
                            // The saved pair is what loadFromPreferences, and so any later build
                            // in getServiceInstance, will read.
                            TWToken.save(accessToken.getToken(), accessToken.getTokenSecret());
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        } else {
                            listener.onError();
                        }
                    }
                });

                // verifier
                String verifier = values.getString(URL_TWITTER_OAUTH_VERIFIER);
                Log.d("TwitterOAuthUtil", "Authenticat verifier: " + verifier);

                // A callback without a verifier is reported as onCancel and no exchange runs.
                if (verifier != null) {
                    accessTokenTask.execute(verifier);
                } else {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            }

            @Override
            public void onCancel() {
                twitter = null;
                Log.d("TwitterOAuthUtil", "onCancel()");
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        spinner.hide();
        // Fires when the dialog is cancelled, for example by the back key; it resets the instance
        // and reports onCancel.
        authDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                twitter = null;
                Log.d("TwitterOAuthUtil", "setOnCancelListener()");
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        authDialog.show();
    }

    /**
     * Exchanges the request token and a verifier, passed as the single execute argument, for an
     * access token in the background; any Throwable is kept and reported from onPostExecute.
     */
    private static class AccessTokenTask extends AsyncTask<String, Void, AccessToken> {

        private AsyncTaskListener<AccessToken> listener;
        private Exception exception = null;

        public AccessTokenTask(AsyncTaskListener<AccessToken> listener) {
            this.listener = listener;
        }

        @Override
        protected AccessToken doInBackground(String... params) {
            AccessToken accessToken = null;
            // execute must receive the verifier as its first argument.
            String verifier = params[0];

            try {
                // Get the access token
                twitter = getServiceInstance();
                // Relies on requestToken stored by the earlier RequestTokenTask; a new login
                // replaces it.
                accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
            } catch (Throwable e) {
                Log.d("TwitterOAuthUtil", "TwitterException: " + e.toString());
                // Kept for onPostExecute so the listener is called once, on the UI thread.
                exception = new TwitterException(new Exception(e));
                e.printStackTrace();
            }

            return accessToken;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground.
            listener.onTaskStart();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(AccessToken result) {
            // Exactly one listener callback runs: handleException when the background step stored
            // an error, otherwise onTaskComplete with the result.
            if (exception == null) {
                listener.onTaskComplete(result);
            } else {
                listener.handleException(exception);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Fetches a request token in the background with the shared instance; failures are wrapped in
     * APTwitterException and handed to handleException on the UI thread.
     */
    private static class RequestTokenTask extends AsyncTask<Void, Void, RequestToken> {

        private AsyncTaskListener<RequestToken> listener;
        Exception exception = null;

        public RequestTokenTask(AsyncTaskListener<RequestToken> listener) {
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            listener.onTaskStart();
        }

        @Override
        protected RequestToken doInBackground(Void... params) {
            RequestToken temp;

            try {
                twitter = getServiceInstance();
                temp = twitter.getOAuthRequestToken();
            } catch (Throwable e) {
                exception = new APException.APTwitterException(e);
                temp = null;
            }

            return temp;
        }

        @Override
        protected void onPostExecute(RequestToken result) {
            // onTaskComplete runs only when no exception was stored.
            if (exception == null) {
                listener.onTaskComplete(result);
            } else {
                listener.handleException(exception);
            }
        }
    }

    /**
     * Receives the outcome of logIn: success after the token is saved, cancel when the dialog is
     * cancelled or no verifier arrives, error when a token step or the sign-in page fails.
     */
    public interface TwitterLoginListener {

        void onSuccess();

        void onCancel();

        void onError();

    }

}
