/*
 * Retrofit service declaration. Calling getMedia puts both ids into the relative path, which is
 * resolved against BASE_URL, and returns an unexecuted Call whose response body the configured
 * converter turns into a list of IGMedia.
 */
package com.calletro.util.instagram.interfaces;

import com.calletro.util.instagram.objects.IGMedia;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface SocialAPIService {

    String BASE_URL = "https://assets-secure.media-host.example";

    @GET("social-media-aggregator/{stars_account_id}/{timeline_id}/instagram.json")
    Call<List<IGMedia>> getMedia(
            @Path("stars_account_id") String starsAccountId,
            @Path("timeline_id") String timelineId);
}
