/*
 * Wraps the injected SocialAPIService. getMedia queues one asynchronous call for a request's
 * account and timeline and turns Retrofit's two callbacks into InstagramAPIResponseCallback's
 * onResponse and onFailure. The constructor's inject call is the only place in this code where
 * socialAPIService is set.
 */
package com.calletro.util.instagram;

import com.calletro.app.CustomApplication;
import com.calletro.util.instagram.exceptions.InstagramException;
import com.calletro.util.instagram.interfaces.InstagramAPIResponseCallback;
import com.calletro.util.instagram.interfaces.SocialAPIService;
import com.calletro.util.instagram.objects.IGMedia;
import com.calletro.util.instagram.request.MediaRequest;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads a timeline's Instagram media from the social aggregator (SocialAPIService, injected).
 */
public class SocialRepository {
    SocialAPIService socialAPIService;

    public SocialRepository() {
        ((CustomApplication) CustomApplication.getAppContext()).getApplicationComponent().inject(this);
    }

    /** Reports the media list, or an InstagramException for an HTTP error or a failed call. The list has no paging. */
    public void getMedia(MediaRequest request, final InstagramAPIResponseCallback<List<IGMedia>> callback) {
        socialAPIService.getMedia(request.accountId, request.timeLineId).enqueue(new Callback<List<IGMedia>>() {
            @Override
            public void onResponse(Call<List<IGMedia>> call, Response<List<IGMedia>> response) {
                // A success with a null body also counts as a failure; for example, an HTTP 204
                // yields an InstagramException with code 204.
                if (response.isSuccessful() && response.body() != null) {
                    callback.onResponse(response.body(), null);
                } else {
                    callback.onFailure(new InstagramException("Instagram media request failed: HTTP " + response.code(), response.code()));
                }
            }

            @Override
            public void onFailure(Call<List<IGMedia>> call, Throwable t) {
                // Network or conversion failures carry the throwable as the cause, so getCode
                // returns -1.
                callback.onFailure(new InstagramException("Instagram media request failed", t));
            }
        });
    }
}
