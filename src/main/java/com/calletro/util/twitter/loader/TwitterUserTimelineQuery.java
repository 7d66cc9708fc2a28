/*
 * Fetches one user's tweet timeline on a background thread and wraps each returned status as a
 * TwitterSearchResultItem. Every constructor funnels into the five-argument one, which stores the
 * paging bounds and listener. load builds a Paging from those bounds, resolves the user by screen
 * name, and appends results to the shared list field. onPostExecute then hands that same field to
 * the listener.
 */
package com.calletro.util.twitter.loader;

import android.os.AsyncTask;

import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.twitter.TwitterAuthenticationUtil;
import com.calletro.util.twitter.model.TwitterSearchResultItem;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Paging;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.User;

/**
 * This is a user timeline query
 *
 */
public class TwitterUserTimelineQuery extends AsyncTask<Void, Void, List<TwitterSearchResultItem>> {

  public static final String TAG = "TwitterUserTimelineQuery";
  /**
   * Filled by load and passed to the listener; calling load again appends to it rather than
   * replacing it.
   */
  List<TwitterSearchResultItem> twitterSearchResults = new ArrayList<TwitterSearchResultItem>();

  AsyncTaskListener<List<TwitterSearchResultItem>> listener;

  /**
   * A value of 0 or below leaves the Paging count unset.
   */
  int mResultCount = 100;
  /**
   * -1 marks this bound, and mMaxId below, as unset, so it is not added to the Paging.
   */
  long mSinceId = -1;
  long mMaxId = -1;
  private String mUserName;

  public TwitterUserTimelineQuery(String userName, AsyncTaskListener<List<TwitterSearchResultItem>> listener) {
    this(userName,-1,-1,-1,listener);
  }

  public TwitterUserTimelineQuery(String userName, long sinceId, AsyncTaskListener<List<TwitterSearchResultItem>> listener) {
    this(userName,-1,sinceId,-1,listener);
  }

  public TwitterUserTimelineQuery(List<String> userName, int resultCount, long sinceId, long maxId, AsyncTaskListener<List<TwitterSearchResultItem>> listener) {
    // Only the first name is used; a null list becomes "", which load skips without querying.
    this( userName == null ? "" : userName.get(0), resultCount, sinceId, maxId, listener);
  }

  public TwitterUserTimelineQuery(String userName, int resultCount, long sinceId, long maxId, AsyncTaskListener<List<TwitterSearchResultItem>> listener) {
    this.listener = listener;
    this.mUserName = userName;
    this.mSinceId = sinceId;
    this.mMaxId = maxId;
    this.mResultCount = resultCount;
  }

  public List<TwitterSearchResultItem> load(){

        Paging paging = new Paging();
        if(mResultCount > 0) {
          paging.setCount(mResultCount);
        }

        if(mSinceId != -1) {
          paging.setSinceId(mSinceId);
        }
        if(mMaxId != -1) {
          paging.setMaxId(mMaxId);
        }

          try {
            Twitter serviceInstance = TwitterAuthenticationUtil.getServiceInstance();
            List<twitter4j.Status> result = null;

            // Only names containing "@" are queried, with every "@" stripped, so "@bob" looks up
            // "bob"; other names return an empty list.
            if(!StringUtil.isEmpty(mUserName) && mUserName.contains("@")) {
              User user = serviceInstance.showUser(mUserName.replace("@", ""));
              result = serviceInstance.getUserTimeline(user.getId(), paging);
            }

            if (result != null) {

              for (twitter4j.Status status : result) {
                TwitterSearchResultItem twitterSearchResult = new TwitterSearchResultItem(status);
                twitterSearchResults.add(twitterSearchResult);
              }
              result.clear();
            }

          } catch (TwitterException e) {
              // The exception goes to the listener, yet load still returns the list and
              // onTaskComplete still fires afterwards.
              listener.handleException(e);
          }
      return twitterSearchResults;
  }

  @Override
  protected List<TwitterSearchResultItem> doInBackground(Void... params) {
    return load();
  }

  @Override
  protected void onPostExecute(List<TwitterSearchResultItem> calletroTwitterSearchs) {
    listener.onTaskComplete(twitterSearchResults);
    super.onPostExecute(calletroTwitterSearchs);
  }
}
