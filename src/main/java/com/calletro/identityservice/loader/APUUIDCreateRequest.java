/*
 * Registers this device in a bucket with the identity service and stores the id and token it gets
 * back. The constructor puts the device model, OS, app bundle, store and hashed UUID seed into the
 * query of the devices URL. loadBean sends the request only when a seed could be made; otherwise
 * it reports APDeviceIdException without a network call. handleLoadResult saves the returned id
 * and token through AISUtil under the current server's keys, which later session requests read.
 */
package com.calletro.identityservice.loader;

import android.content.Context;

import com.calletro.identityservice.AISProperties;
import com.calletro.identityservice.AISUtil;
import com.calletro.identityservice.exception.APDeviceIdException;
import com.calletro.identityservice.model.APUUIDCreateResponse;
import com.calletro.loader.APLoaderRequestsHelper;
import com.calletro.loader.json.APLoader;
import com.calletro.model.APModel;
import com.calletro.util.APLogger;
import com.calletro.util.OSUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

public class APUUIDCreateRequest extends APLoader {


    public static final String UUID_REQUEST_URI = "buckets/{{bucket_id}}/devices.json";

    transient Context context;

    protected String id;
    protected String token;

    transient APUUIDCreateResponse response;

    transient boolean hasUUIDSeed;

    public APUUIDCreateRequest(Context context, AsyncTaskListener<APUUIDCreateResponse> asyncTaskListener, String bucketId) {

        super(asyncTaskListener, true);

        this.context = context;

        queryUrl = AISUtil.getHostUrl() + UUID_REQUEST_URI;
        queryUrl = queryUrl.replace("{{bucket_id}}", bucketId);

        queryUrl += "?device[device_model]=" + OSUtil.getDeviceModel();
        queryUrl += "&device[os_type]=" + AISProperties.URL_OS_TYPE_VALUE;
        queryUrl += "&device[os_version]=" + OSUtil.getAPIVersion();
        queryUrl += "&device[bundle_id]=" + getAISBundleId();
        queryUrl += "&device[bundle_version]=" + OSUtil.getAppVersion(context);
        queryUrl += "&device[store]=" + APLoaderRequestsHelper.getStoreValue();

        String uuidSeed = AISUtil.getUUIDSeed(context);
        hasUUIDSeed = uuidSeed != null;

        // When there is no seed, the text "null" is appended here, but loadBean never sends such a
        // URL.
        queryUrl += "&device[uuid]=" + uuidSeed;


        APLogger.debug(APUUIDCreateRequest.class.getSimpleName(), queryUrl);
    }

    public void post() {
        loadBean();
    }

    /**
     * This method overrides the super implementation with the addition to UUID seed check to avoid service requests
     *
     */
    @Override
    public void loadBean() {

        if (hasUUIDSeed) {
            super.loadBean();
        } else {
            asyncTaskListener.handleException(new APDeviceIdException());
        }

    }

    @Override
    public APModel getBean() {
        return response;
    }

    @Override
    protected void handleLoadResult(APLoader loader) {
        APUUIDCreateRequest loaded = (APUUIDCreateRequest) loader;

        String id = loaded.id;
        String token = loaded.token;

        // Both values are saved before the response is built, so code that reads AISUtil after
        // this point gets the new id and token. A null id or token is passed on unchanged.
        AISUtil.setUUID(context, id);
        AISUtil.setDeviceAuthToken(context, token);

        response = new APUUIDCreateResponse(id, token);
    }
}
