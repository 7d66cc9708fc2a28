/*
 * A singleton that downloads a JavaScript data-source bundle, evaluates it in a liquidplayer
 * JSContext and lets native code ask it for feeds by path. The bundle is fetched either ahead of
 * time through getJSBundleLoaderObservable or lazily on the first get. initializeJSContext then
 * builds the context, installs app metadata and the native bindings (console, storage, token and
 * XMLHttpRequest) and marks the context ready. get calls the bundle's zappPipes.ZappPipesGetter,
 * and handleResponse turns the JSON it returns into an APAtomFeed, APAtomEntry or APAtomError for
 * the JSManagerCallback.
 */
package com.calletro.jspipes;

import android.util.Log;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.atom.model.APAtomError;
import com.calletro.atom.model.APAtomFeed;
import com.calletro.plugin_manager.Plugin;
import com.calletro.plugin_manager.PluginManager;
import com.calletro.plugin_manager.login.LoginContract;
import com.calletro.plugin_manager.login.LoginManager;
import com.calletro.session.SessionStorage;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.exception.APException;
import com.calletro.util.serialization.SerializationUtils;
import com.calletro.util.server.ConnectionManager;
import com.calletro.zapp.model.APAppMetaData;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.liquidplayer.javascript.JSContext;
import org.liquidplayer.javascript.JSError;
import org.liquidplayer.javascript.JSException;
import org.liquidplayer.javascript.JSFunction;
import org.liquidplayer.javascript.JSObject;
import org.liquidplayer.javascript.JSValue;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class JSManager {

    private static final String DATA_SOURCES_PATH = "datasources";
    private static final String TAG = JSManager.class.getSimpleName();
    private static final String JS_BUNDLE_FILE_NAME = "index.bundle.js";

    private static JSManager instance;

    /**
     * Bundle source, cached after the first successful download by either loading path; both paths
     * skip the network while it is non-empty.
     */
    private String script;
    /**
     * The object that getAppData hands to JS, filled once in initAppMetadata when the context is
     * built.
     */
    private JSObject appMetadata;
    private JSContext jsContext;
    /**
     * Set only after every initialization step has finished. It is volatile so the unlocked first
     * check in get sees a fully built context written by another thread.
     */
    private volatile boolean jsContextReady;
    /**
     * will include all plugin configurations for specific DataSource plugins getter
     * will allow to receive full plugin configuration as json object inside bundle
     */
    Map<String, Map<String, String>> pluginConfigurations;

    private JSManager() {

    }

    /**
     * Creates the single instance lazily and takes the class lock only while the instance is still
     * null; get uses the same class lock for its one-time context build.
     */
    public static JSManager getInstance() {
        if (instance == null) {
            synchronized (JSManager.class) {
                if (instance == null) {
                    instance = new JSManager();
                }
            }
        }
        return instance;
    }

    void initializeJSContext()  {
        jsContext = new JSContext();
        // The handler is installed before any script runs, so errors thrown while the bundle
        // evaluates also reach the log and window.onerror.
        setExceptionHandler(jsContext);

        // Gives the bundle a global window object to attach to; the exception handler later looks
        // for window.onerror on it.
        jsContext.evaluateScript("var window = {};");
        jsContext.evaluateScript(script);

        // Plugin configurations must exist before initAppMetadata runs, because it copies this map
        // into the pluginConfigurations property.
        loadPluginConfiguration();

        initAppMetadata();

        // The bindings are installed after the bundle has run, so they serve code the bundle runs
        // later, such as the getter that get invokes.
        loadJSFunctions(jsContext);
        // Set last, so get never uses a half-built context.
        jsContextReady = true;
    }

    private String loadBundle() throws APException.APConnectionException {
        // A blocking GET with no headers. get runs it on whatever thread calls get, while the
        // observable runs it on the io scheduler.
        return ConnectionManager.getGeneralClient().doGet(JSManager.this.bundleUrl(), null);
    }

    private void loadPluginConfiguration() {
        // Rebuilt on every context initialization and keyed by plugin identifier. Null plugins and
        // plugins without a configuration are skipped, and a later plugin with the same identifier
        // replaces an earlier one.
        pluginConfigurations = new HashMap<>();
        List<Plugin> dataSourceProviders = PluginManager.getInstance().getDataSourceProviders();
        if (dataSourceProviders != null) {
            for (Plugin plugin : dataSourceProviders) {
                if(plugin != null && plugin.configuration != null) {
                    pluginConfigurations.put(plugin.identifier, plugin.configuration);
                }
            }

        }
    }

    private void initAppMetadata() {
        appMetadata = new JSObject(jsContext);

        appMetadata.property("accountId", SessionStorage.INSTANCE.get("accountId"));

        try {
            // The calletro2 session entry is parsed as JSON. broadcasterId is copied across, and
            // apiSecretKey is filled from its apiPrivateKey field. If the entry is not valid JSON
            // or lacks a field, the JSONException is printed, the remaining properties of this
            // block are skipped, and the rest of the metadata is still filled.
            JSONObject jsonObject = new JSONObject(SessionStorage.INSTANCE.get("calletro2"));
            appMetadata.property("broadcasterId", jsonObject.get("broadcasterId"));
            appMetadata.property("apiSecretKey", jsonObject.get("apiPrivateKey"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        appMetadata.property("bundleIdentifier", SessionStorage.INSTANCE.get("bundleIdentifier"));
        // os_type and platform both carry the session's platform value.
        appMetadata.property("os_type", SessionStorage.INSTANCE.get("platform"));
        appMetadata.property("platform", SessionStorage.INSTANCE.get("platform"));
        appMetadata.property("ver", SessionStorage.INSTANCE.get("ver"));
        appMetadata.property("uuid", SessionStorage.INSTANCE.get("uuid"));
        appMetadata.property("pluginConfigurations", pluginConfigurations);

        try {
            // The locale session entry is read as JSON in the same way; a parse failure leaves
            // languageLocale and countryLocale unset without stopping the rest.
            final JSONObject localeObject = new JSONObject(SessionStorage.INSTANCE.get("locale"));
            appMetadata.property("languageLocale", localeObject.get("language"));
            appMetadata.property("countryLocale", localeObject.get("country"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LoginContract loginPlugin = LoginManager.getLoginPlugin();

        // loginToken is set only when a login plugin exists and its token is non-empty; otherwise
        // the property is absent on the JS side.
        if (loginPlugin != null) {
            String token = loginPlugin.getToken();
            if (!StringUtil.isEmpty(token)) {
                appMetadata.property("loginToken", token);
            }
        }

    }

    private void setExceptionHandler(JSContext jsContext) {
        jsContext.setExceptionHandler(new JSContext.IJSExceptionHandler() {
            @Override
            public void handle(JSException e) {

                Log.e(getClass().getSimpleName(), "JS CONSOLE:: " + e.getLocalizedMessage(), e);

                JSValue onError;
                JSValue webObject = JSManager.this.jsContext.property("window");
                if (webObject != null) {
                    onError = webObject.toObject().property("onerror");
                }
                else {
                    onError = null;
                }

                // window.onerror is called only when the bundle has defined it. It receives the JS
                // stack text as the message, a line number taken from the first element of the
                // exception's Java stack trace, and the exception itself, with the global object
                // as this.
                if (onError != null && !onError.isUndefined()) {
                    StackTraceElement[] elements = e.getStackTrace();
                    StackTraceElement error = elements[0];
                    int line = error.getLineNumber();

                    JSError ex = e.getError();
                    String message = ex.stack();

                    String file = "";
                    String errorType = "";

                    onError.toFunction().call(JSManager.this.jsContext.getThis(), message, file, line, errorType, e);
                }
            }
        });
    }

    public Observable<String> getJSBundleLoaderObservable() {

        // A cached script is returned at once, without touching the network.
        if (StringUtil.isNotEmpty(script)) {
            return Observable.just(script);
        }

        // The download runs on the io scheduler and is delivered on the main thread. Each
        // subscription downloads again. A success also fills script, so a later get reuses it; a
        // failure is logged and passed to the subscriber's onError.
        return Observable.create(new Action1<Emitter<String>>() {
            @Override
            public void call(Emitter<String> emitter) {
                try {
                    script = loadBundle();
                    emitter.onNext(script);
                    emitter.onCompleted();
                } catch (Exception e) {
                    Log.e(TAG, "couldn't load the js bundle", e);
                    emitter.onError(e);
                }
            }
        }, Emitter.BackpressureMode.NONE).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }

    private void loadJSFunctions(JSContext jsContext) {
        addConsole();
        addStorage();
        addPullDataFromApp();
        addApplicationInteraction();
        Method mXmlHttpRequestMethod = null;
        XmlHttpRequestFunction xmlHttpRequestFunction;
        try {
            // XMLHttpRequest is registered as a JS constructor by looking up the no-argument
            // XMLHttpRequest method through reflection; a failed lookup is only logged.
            mXmlHttpRequestMethod = XmlHttpRequestFunction.class.getMethod("XMLHttpRequest", new Class[0]);
        } catch (Exception e) {
            Log.e("", "", e);
        }

        xmlHttpRequestFunction = new XmlHttpRequestFunction(jsContext, mXmlHttpRequestMethod);
        // A single XmlHttpRequestFunction serves every new XMLHttpRequest() in this context.
        jsContext.property("XMLHttpRequest", xmlHttpRequestFunction);
    }

    public void get(final String path, final JSManagerCallback jsCallback) {
        // The volatile flag is checked twice, around the class lock, so concurrent first calls
        // load and build the context only once and later calls skip the lock.
        if (!jsContextReady) {
            synchronized (JSManager.class) {
                if (!jsContextReady) {
                    try {
                        // Reuses a script already loaded by getJSBundleLoaderObservable; otherwise
                        // the bundle is downloaded here, on the calling thread.
                        if (StringUtil.isEmpty(script)) {
                            script = loadBundle();
                        }
                        initializeJSContext();
                    } catch (APException.APConnectionException e) {
                        Log.d(TAG, "could not load the bundle: " + e.getMessage());
                        jsCallback.onError(new APAtomError());
                        return;
                    }
                }
            }
        }

        // A fresh ZappPipesGetter instance is created on every call, from the global zappPipes
        // object that the bundle defines.
        JSValue jsValue = jsContext.property("zappPipes").toObject().property("ZappPipesGetter").toFunction().newInstance();

        jsValue = jsValue.property("get");

        // A native function passed to the bundle's get. When the bundle calls it with its result
        // object, handleResponse converts that result for jsCallback.
        JSValue callback = new JSFunction(jsContext, "callback") {
            public void callback(JSValue jsValue) {
                handleResponse(jsValue, jsCallback);
            }
        };

        // Invokes the bundle's get with the requested path and the native callback as its two
        // arguments.
        jsValue.toFunction().call(jsContext, path, callback);
    }

    private void addConsole() {
        ConsoleBinding.getConsole(jsContext);
    }

    private void addStorage() {
        SessionStorageBinding.getSessionStorage(jsContext);
        LocalStorageBridge.getLocalStorage(jsContext);
    }

    private void addApplicationInteraction() {
        ApplicationInteractionBinder.getApplicationInteraction(jsContext);
    }

    private void addPullDataFromApp() {

        // getAppData returns the same appMetadata object on every call.
        JSFunction jsgetAppData = new JSFunction(jsContext, "getAppData") {
            public JSObject getAppData() {
                return appMetadata;
            }
        };
        jsContext.property("getAppData", jsgetAppData);
    }

    private void handleResponse(JSValue jsValue, JSManagerCallback jsCallback) {
        // When the value is null, neither callback on jsCallback runs.
        if (jsValue != null) {
            try {
                // The result must carry a numeric code. With code 200, its response field holds a
                // JSON string that is parsed according to the type; for example, {code:200,
                // response:"{...}"} with no calletro:type yields an APAtomFeed.
                JSONObject jsonObject = new JSONObject(jsValue.toJSON());

                int code = jsonObject.getInt("code");
                if (code == 200) {
                    String type = "feed";
                    // calletro:type is a nested object whose own calletro:type string picks the
                    // type; for example, {"calletro:type":{"calletro:type":"entry"}} selects
                    // APAtomEntry.
                    if (jsonObject.has("calletro:type")) {
                        type = jsonObject.getJSONObject("calletro:type").getString("calletro:type");
                    }
                    jsCallback.onResult(parseResponse(jsonObject.getString("response"), type));
                }
                else {
                    // Any code other than 200 deserializes the whole result as an APAtomError.
                    jsCallback.onError(SerializationUtils.fromJson(jsValue.toJSON(), APAtomError.class));
                }
            } catch (Exception e) {
                // Missing fields or malformed JSON end up here as an empty APAtomError.
                jsCallback.onError(new APAtomError());
            }
        }
    }

    private Object parseResponse(String response, String type) {
        Object resObject;

        // Only entry maps to APAtomEntry; feed and any unknown type fall back to APAtomFeed.
        switch (type) {
            case "feed":
                resObject = SerializationUtils.fromJson(response, APAtomFeed.class);
                break;
            case "entry":
                resObject = SerializationUtils.fromJson(response, APAtomEntry.class);
                break;

            default:
                resObject = SerializationUtils.fromJson(response, APAtomFeed.class);
        }

        return resObject;
    }

    private String bundleUrl() {

        // A non-empty local_datasource_url preference overrides the bundle URL. Otherwise
        // APAppMetaData.buildUrl builds it from the datasources path and the bundle file name.
        final String localDatasourceUrl = PreferenceUtil.getInstance().getStringPref("local_datasource_url", "");
        if (StringUtil.isNotEmpty(localDatasourceUrl)) {
            return localDatasourceUrl;
        }
        return APAppMetaData.buildUrl(DATA_SOURCES_PATH, JS_BUNDLE_FILE_NAME);
    }

    /**
     * Receives the converted result of get: an APAtomFeed or APAtomEntry on success, and an
     * APAtomError otherwise.
     */
    public interface JSManagerCallback {
        void onResult(Object jsResult);

        void onError(APAtomError jsError);
    }
}
