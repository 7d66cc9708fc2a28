/*
 * Base for JSON loaders. A subclass constructor builds queryUrl and passes it through
 * prepareQueryURL, optionally signing the params. loadBean fetches the URL on a new thread and
 * parses the reply into a fresh instance of the runtime class. That instance goes to
 * handleLoadResult, which copies its data onto this loader; the listener then gets this loader's
 * bean, or any error wrapped in an Exception.
 */
package com.calletro.loader.json;

import com.calletro.loader.APLoaderRequestsHelper;
import com.calletro.loader.json.interactors.APLoaderObservableImpl;
import com.calletro.model.APModel;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.serialization.SerializationUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class APLoader {

    /**
     * Request state fields are transient, so they stay out of the loader's serialized form, and
     * the parsed instance carries only reply data.
     */
    protected transient APModel bean;

    protected transient String queryUrl;

    protected transient Map<String, String> headers = new HashMap<>();

	/**
	 * Passed to APLoaderObservableImpl to choose the request method. Only the constructor that
	 * takes a flag sets it.
	 */
	private transient boolean doPost = false;
	protected transient String TAG;
	protected transient AsyncTaskListener asyncTaskListener;
	
	public APLoader(){}

    public abstract APModel getBean();

    protected abstract void handleLoadResult(APLoader tipResult);
	
	public APLoader(AsyncTaskListener asyncTaskListener){
		// The tag is the runtime subclass name. The no-arg constructor leaves both the tag and the
		// listener null.
		TAG = getClass().getSimpleName();
		this.asyncTaskListener = asyncTaskListener;
	}
	
	public APLoader(AsyncTaskListener asyncTaskListener, boolean doPost){
		this(asyncTaskListener);
		this.doPost = doPost;
	}

	
	
	protected String prepareQueryURL(String queryUrl, Map<String, String> params){
		// Unsigned shortcut that tags the log with this loader's TAG.
		return APLoader.prepareQueryURL(TAG, queryUrl, params, this);
	}


	
	public static String prepareQueryURL(String TAG, String queryUrl, Map<String, String> params, APLoader loader){
		return APLoader.prepareQueryURL(TAG, queryUrl, params, false, loader);
	}
	
	
	/**
	 * Builds the query URL; when signRequest is set, the params are signed
	 * before they are appended.
	 */
	public static String prepareQueryURL(String TAG, String queryUrl, Map<String, String> params, boolean signRequest, APLoader loader){
		String preparedUrl = null;
		if (signRequest) {
			preparedUrl = prepareUrlWithRequestSignatureParams(queryUrl, params, loader);
		} else {
			preparedUrl = prepareUrlWithoutRqeustSigning(queryUrl, params);
		}
		
		APLogger.debug(TAG, "prepareQueryURL " + preparedUrl);
		return preparedUrl;
	}
	
	private static String prepareUrlWithRequestSignatureParams(String queryUrl, Map<String, String> params, APLoader loader) {
		// The prepared URL gets a "?" followed by the signer's params, joined without URL
		// encoding.
		StringBuffer buff = new StringBuffer(queryUrl);
		Map<String, String> requestSignaturaParams = APLoaderRequestsHelper.signRequestParams(queryUrl, params, loader);
		String requestSignatureQueryStr = APLoaderRequestsHelper.prepareUrlParamsWithoutEncoding(requestSignaturaParams);
		buff.append("?").append(requestSignatureQueryStr);
		return buff.toString();	
	}
	
	private static String prepareUrlWithoutRqeustSigning(String queryUrl, Map<String, String> params) {
		StringBuffer buff = new StringBuffer(queryUrl);
		String queryString = APLoaderRequestsHelper.prepareUrlParams(params);
		buff.append("?").append(queryString);
		return buff.toString();
	}
	
	
	/*
	 * Public Methods
	 */
	public void loadBean() {
		// onTaskStart fires on the calling thread before the request is built or sent.
		asyncTaskListener.onTaskStart();
		loadBean(getLoaderObservable());
	}

    void loadBean(Observable<APLoader> observable)
    {
        observable.subscribe(new Action1()
        {
            @Override
            public void call(Object o) {
                APLoader result = (APLoader) o;
                handleLoadSuccess(result);
            }

            public void handleLoadSuccess(APLoader result) {
                handleLoadResult(result);
                // The listener gets this loader's bean, not the parsed instance's, so
                // handleLoadResult must copy the data across first.
                asyncTaskListener.onTaskComplete(APLoader.this.getBean());
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                Throwable error = (Throwable) o;
                handleLoadFailure(error);
            }

            public void handleLoadFailure(Throwable error) {
                asyncTaskListener.handleException(new Exception(error));

            }
        });
    }


    public Observable<APLoader> getLoaderObservable()
    {
        // The headers map is handed over as it stands when the observable is built. Because map
        // comes after observeOn, fromJson runs on the main thread; only the fetch runs on the new
        // thread.
        return new APLoaderObservableImpl(doPost, queryUrl, headers).
                execute().
                subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).
                map(new Func1<String, APLoader>()
                {
                    @Override
                    public APLoader call(String strResult) {
                        return fromJson(strResult);
                    }
                });
    }

    protected static String getAISBundleId() {
        String alternativeBundleId = AppData.getProperty("alternativeBundleId");
        String  bundleID ;
        // An empty property falls back to the package name. A trailing "android" is stripped, so
        // "appandroid" becomes "app". Any other value is used unchanged.
        if (StringUtil.isEmpty(alternativeBundleId)) {
            bundleID = OSUtil.getPackageName();
        } else if  (alternativeBundleId.endsWith("android")) {
            bundleID = alternativeBundleId.substring(0, alternativeBundleId.length() - "android".length());
        } else {
            bundleID = alternativeBundleId;
        }

        return bundleID;
    }

    protected APLoader fromJson(String json)
    {
        // Deserializes into a new object of the runtime subclass, the object that handleLoadResult
        // later receives. Subclasses override this for other reply shapes.
        return SerializationUtils.fromJson(json, getClass());
    }
}
