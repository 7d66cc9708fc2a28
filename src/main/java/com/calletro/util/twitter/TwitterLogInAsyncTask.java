/*
 * Starts Twitter OAuth sign-in in the background. The constructor builds a twitter4j client from
 * the consumer key and secret read through AppData. doInBackground checks a stored preference
 * flag; if the flag is unset, it fetches a request token and opens that token's authentication URL
 * with an ACTION_VIEW intent, and the listener receives the Boolean outcome. When the callback
 * intent later arrives, the caller passes it to AouthTwitter, which exchanges the stored request
 * token and the oauth_verifier query parameter for an access token.
 */
package com.calletro.util.twitter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.calletro.util.AppData;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Logs in to Twitter from the application; the user authenticates on the page opened by a VIEW intent.
 */
public class TwitterLogInAsyncTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Preference key read through PreferenceUtil; when it is stored as true, no request is made
     * and the task reports true.
     */
    public static String IS_LOGGED_IN = "is_Logged_in";
    /**
     * Callback URI sent with the request-token call; AouthTwitter accepts only intent data that
     * starts with this string.
     */
    public static String TWITTER_AUTH_CALLBACK = "twitter://callback";
    static final String URL_TWITTER_OAUTH_VERIFIER = "oauth_verifier";
    
    private AsyncTaskListener<Boolean> listener;
    /**
     * Static, so every instance shares it, and each new login attempt replaces the one a pending
     * callback will use.
     */
    private static RequestToken requestToken;
    
    private Twitter twitter = null;
    
    private Context mActivity;
    
    public TwitterLogInAsyncTask(Context activity, AsyncTaskListener<Boolean> listener) {
        this.listener = listener;
        this.mActivity = activity;

        ConfigurationBuilder builder=new ConfigurationBuilder();
        builder.setOAuthConsumerKey(AppData.getProperty("twitterKey"));
        builder.setOAuthConsumerSecret(AppData.getProperty("twitterSecret"));
        
        TwitterFactory factory = new TwitterFactory(builder.build());
        twitter=factory.getInstance();
    }

    /**
     * Returns true both when the flag says the user is already logged in and when the browser
     * intent was started. Only a TwitterException while fetching the token gives false.
     */
    private Boolean loginToTwitter(){
        Boolean loggedIn=true;
        if(!isTwitterLoggedInAlready()){
            Log.d("TwitterLogInAsyncTask", "loginToTwitter, Try to logIn");
            try {
                requestToken = twitter.getOAuthRequestToken(TwitterLogInAsyncTask.TWITTER_AUTH_CALLBACK);
                Log.d("TwitterLogInAsyncTask", "loginToTwitter, Got requestToken");
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(requestToken.getAuthenticationURL())));
            } catch (TwitterException e) {
                e.printStackTrace();
                loggedIn = false;
            }
        }else{
            Log.d("TwitterLogInAsyncTask", "loginToTwitter, Already Logged into twitter");
        }
        return loggedIn;
    }

    private boolean isTwitterLoggedInAlready() {
        // return twitter login status from Shared Preferences
        return PreferenceUtil.getInstance().getBooleanPref(IS_LOGGED_IN, false);
    }

    /**
     * Must run after loginToTwitter has stored requestToken. It returns true only when the data
     * URI is present, starts with the callback prefix and the exchange does not throw. For
     * example, an intent with null data returns false at once.
     */
    public boolean AouthTwitter(Intent intent) {
        Uri uri = intent.getData();
        boolean isTokenAuthorized = false;

        if (uri != null && uri.toString().startsWith(TWITTER_AUTH_CALLBACK)) {
                // oAuth verifier
                String verifier = uri.getQueryParameter(URL_TWITTER_OAUTH_VERIFIER);
                
            try {
                 // Get the access token
                 twitter.getOAuthAccessToken(requestToken, verifier);
                 isTokenAuthorized = true;
             }catch (TwitterException e) {
                 e.printStackTrace();
             }
        }
        return isTokenAuthorized;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // This check is repeated inside loginToTwitter, so an already-logged-in user never reaches
        // the token request.
        if(isTwitterLoggedInAlready()){
            
            return true;
        }else{
            return loginToTwitter();
        }
    }
    
    @Override
    protected void onPostExecute(Boolean result) {
        listener.onTaskComplete(result);
        super.onPostExecute(result);
    }
}
