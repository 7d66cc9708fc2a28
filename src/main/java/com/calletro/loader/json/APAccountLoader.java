/*
 * Loads one account's JSON, but only after making sure the device has an identity-service UUID and
 * a session. loadBean first stores an analytics user ID. If a UUID already exists, it opens a
 * session and starts the account request at once. Otherwise it posts a UUID-creation request, and
 * that request's listener builds the URL, starts the load and then opens the session. The parsed
 * account lands in account through handleLoadResult.
 */
package com.calletro.loader.json;

import android.net.Uri;

import com.calletro.app.CustomApplication;
import com.calletro.identityservice.AISUtil;
import com.calletro.identityservice.exception.APDeviceNotRegisteredExcpetion;
import com.calletro.identityservice.loader.APUUIDCreateRequest;
import com.calletro.identityservice.model.APCreateSessionResponse;
import com.calletro.identityservice.model.APUUIDCreateResponse;
import com.calletro.loader.APLoaderRequestsHelper;
import com.calletro.model.APAccount;
import com.calletro.model.APModel;
import com.calletro.util.APLogger;
import com.calletro.util.AnalyticsStorage.AnalyticsStorage;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.exception.APException;
import com.calletro.zapp.model.APAppMetaData;

import java.util.HashMap;

/**
 * A controller that connects to a server and retrieves an account JSON with the given ID.
 */

public class APAccountLoader extends APLoader {


	public APAccount account;
	protected String accountId;

	/**
	 * Package-private so the members injector in the same package can assign it; each constructor
	 * asks the application's analytics component to inject it.
	 */
	AnalyticsStorage analyticsStorage;

	public APAccountLoader() {
		super();
		((CustomApplication) CustomApplication.getAppContext()).getAnalyticsStorageComponent().inject(this);
	}

	public APAccountLoader(AsyncTaskListener l, String accountId) {
		super(l);
	    this.accountId = accountId;
		((CustomApplication) CustomApplication.getAppContext()).getAnalyticsStorageComponent().inject(this);
	}


	protected void prepareQueryURL() {
		Uri.Builder b = new Uri.Builder();
		b.scheme(APLoaderRequestsHelper.getUriScheme())
				.authority(APLoaderRequestsHelper.getUriAuthority()).appendPath("v12")
				.appendPath("accounts").appendPath(accountId + ".json");
		queryUrl = b.build().toString();
		APLogger.debug(TAG, "Url " + queryUrl);
		HashMap<String, String> parameters = new HashMap<>(1);
		parameters.put("include_voucher_templates", "" + AppData.getBooleanProperty("loadAccountWithVoucherParams"));
		queryUrl = super.prepareQueryURL(queryUrl, parameters);
	}

	@Override
	public APModel getBean() {
		return account;
	}

	@Override
	protected void handleLoadResult(APLoader loader) {
		this.account = (APAccount) loader.getBean();
	}


	@Override
	public void loadBean() {
		// Runs before loadAIS, so when nothing is stored yet and no UUID exists, the device
		// identifier becomes the analytics ID.
		setAnalyticUserId();
		loadAIS();
	}

	protected void openSession() {
		AISUtil.createSessionFromDeviceId(CustomApplication.getAppContext(),
				AppData.getProperty("bucketId"), new AISSessionCreationListener());
	}

	/**
	 * An ID already stored is never replaced; the UUID is preferred over the OS device identifier.
	 */
	private void setAnalyticUserId() {
		if (!analyticsStorage.hasID()) {
			if (AISUtil.hasUUID(CustomApplication.getAppContext())) {
				analyticsStorage.setID(AISUtil.getUUID());
			} else {
				analyticsStorage.setID(OSUtil.getDeviceIdentifier(CustomApplication.getAppContext()));
			}
		}
	}

	private void loadAIS() {
		if (AISUtil.hasUUID(CustomApplication.getAppContext())) {
			// The account load starts right after the session request without waiting for it.
			openSession();
			prepareQueryURL();
			super.loadBean();
		} else {
			// Nothing is loaded here; AISUUIDCreationListener starts the account request once the
			// UUID exists.
			new APUUIDCreateRequest(CustomApplication.getAppContext(), new AISUUIDCreationListener(),
				AppData.getProperty("bucketId")).post();
		}
		// Runs on both paths as soon as requests are started, not when they finish.
		AppData.setAppRunning();
	}

	/**
	 * Static and independent of loader state; language falls back to "en" when no locale is set.
	 */
	public static APAppMetaData createMetaData() {

		String zappAppVersion = OSUtil.getZappAppVersion();
		APAppMetaData appMetaData = new APAppMetaData();
		appMetaData.setBundle_identifier(OSUtil.getBundleId());
		appMetaData.setStore(AppData.getApplicationStore().getZappStore());
		appMetaData.setVersion(zappAppVersion);

		appMetaData.setLanguage(AppData.getLocale() != null ? OSUtil.reverseJavaLocale() : "en");

		return appMetaData;
	}

	/**
	 * A creation failure goes straight to the caller's listener, and no account request is made.
	 */
	protected class AISUUIDCreationListener implements AsyncTaskListener<APUUIDCreateResponse> {

		@Override
		public void onTaskStart() {}

		@Override
		public void handleException(Exception e) {
			APAccountLoader.this.asyncTaskListener.handleException(e);
		}

		@Override
		public void onTaskComplete(APUUIDCreateResponse result) {
			prepareQueryURL();
			APAccountLoader.super.loadBean();
			openSession();
		}
	}

	protected class AISSessionCreationListener implements AsyncTaskListener<APCreateSessionResponse> {

		@Override
		public void onTaskStart() {}

		/**
		 * Only an HTTP 403 connection error reaches the caller, as APDeviceNotRegisteredExcpetion;
		 * other session errors go no further, and success triggers nothing.
		 */
		@Override
		public void handleException(Exception e) {
			// APLoader hands on its failures wrapped in an Exception: the connection error is its cause.
			Throwable error = e.getCause() != null ? e.getCause() : e;
			if (error instanceof APException.APConnectionException) {
				if (((APException.APConnectionException) error).getStatusCode() == 403) {
					APAccountLoader.this.asyncTaskListener.handleException(new APDeviceNotRegisteredExcpetion());
				}
			}
		}

		@Override
		public void onTaskComplete(APCreateSessionResponse result) {
		}
	}
}
