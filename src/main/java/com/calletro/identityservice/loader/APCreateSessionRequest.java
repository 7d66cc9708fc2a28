/*
 * Builds and sends the request that opens an identity-service session in a bucket. It
 * authenticates by device id and token, email and password, or Facebook id and access token. The
 * constructor puts the credentials into the query string of the bucket's sessions URL, and post
 * starts the APLoader load. When the load finishes, handleLoadResult wraps the loaded document and
 * signature into the response that getBean returns.
 */
package com.calletro.identityservice.loader;

import com.calletro.app.CustomApplication;
import com.calletro.identityservice.AISUtil;
import com.calletro.identityservice.model.APAuthTypes;
import com.calletro.identityservice.model.APCreateSessionResponse;
import com.calletro.loader.json.APLoader;
import com.calletro.model.APModel;
import com.calletro.util.APLogger;
import com.calletro.util.OSUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.HashMap;
import java.util.Map;

public class APCreateSessionRequest extends APLoader {


    public static final String SESSION_CREATE_URI = "buckets/{{bucket_id}}/sessions.json";

    protected String signature;
    protected String document;

    /**
     * transient keeps the built response out of Java serialization of the request object.
     */
    transient APCreateSessionResponse response;

    public APCreateSessionRequest(AsyncTaskListener<APCreateSessionResponse> asyncTaskListener,
                                  String bucketId,
                                  String entryId,
                                  String token,
                                  APAuthTypes authTypes) {

        super(asyncTaskListener, true);

        queryUrl = AISUtil.getHostUrl() + SESSION_CREATE_URI;
        queryUrl = queryUrl.replace("{{bucket_id}}", bucketId);

        Map<String, Object> queryParams = new HashMap<String, Object>();
        // Only these three types add parameters; any other type leaves the sessions URL without a
        // query string.
        if (APAuthTypes.DEVICE_ID.equals(authTypes)) {

            queryUrl += "?device[id]=" + entryId;
            queryUrl += "&device[token]=" + token;
            queryUrl += "&device[os_version]=" + OSUtil.getAPIVersion();
            queryUrl += "&device[bundle_version]=" + OSUtil.getAppVersion(CustomApplication.getAppContext());

        } else if (APAuthTypes.EMAIL.equals(authTypes)) {

            queryUrl += "?user[email]=" + entryId;
            queryUrl += "&user[password]=" + token;

        } else if (APAuthTypes.FACEBOOK_ACCOUNT.equals(authTypes)) {

            queryUrl += "?user[facebook_id]=" + entryId;
            queryUrl += "&user[facebook_access_token]=" + token;

        }

        // the query string carries credentials, so only the path is logged
        int queryStart = queryUrl.indexOf('?');
        APLogger.debug(APCreateSessionRequest.class.getSimpleName(), "queryUrl: "
                + (queryStart < 0 ? queryUrl : queryUrl.substring(0, queryStart)));
    }

    public void post() {
        loadBean();
    }

    @Override
    public APModel getBean() {
        // Stays null until handleLoadResult has run for this request.
        return response;
    }

    @Override
    protected void handleLoadResult(APLoader loaded) {
        // The document and signature come from the loaded instance passed in, not from this
        // object's own fields.
        response = new APCreateSessionResponse(((APCreateSessionRequest) loaded).document, ((APCreateSessionRequest) loaded).signature);
    }
}
