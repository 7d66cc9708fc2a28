package com.calletro.util;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.calletro.AppResourceIds;
import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.app.CustomApplication;
import com.calletro.util.manifest.APManifestChecker;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Debug-build tooling: the server selection dialog, exception mailing and logging of analytics
 * events, all kept in preferences.
 */
public class APDebugUtil {
	private static final String TAG = APDebugUtil.class.getSimpleName();
	public static final String SHOW_DEBUG_DIALOG = "show_debug_dialog";
	
	public final static String LOCAL_DATASOURCE_URL = "local_datasource_url";
	public final static String ENABLE_MAILING_EXCEPTIONS = "enable_mailing_exceptions"; 
	public final static String ENABLE_REACT_NATIVE_LOAD_LOCAL_BUNDLE = "enable_rn_local_bundle"; 
	
	private final static String IGNORE_MANIFEST_CHECKER = "ignore_manifest_checker";
	private final static String IGNORE_EXCEPTION_HANDLER = "ignore_exception_handler";
	
	private final static String CALLETRO_MEMBER = "calletro_member";
	
	private static ThirdPartyServer cachedThirdPartyServer;
	
	
	/** third party constants */
	
	public enum ThirdPartyServerType { PRODUCTION, DEVELOPMENT, CUSTOM };
	
	public static final String THIRD_PARTY_SERVER_KEY = "third_party_server_key";
	
	/**
	 * Stored serialized under THIRD_PARTY_SERVER_KEY; customServer is set only when type is
	 * CUSTOM.
	 */
	public static class ThirdPartyServer implements Serializable {
		public ThirdPartyServerType type;
		public String customServer;
	}
	
	public interface DebugDialogListener {
		public void onDataRecieved(HashMap<String, Integer> serverData);
	}
	
	
	
	/**
	 * Shows a non-cancelable dialog, so the listener is reached only through the continue button.
	 * The dialog layout must contain every id looked up here, or the casts and calls fail with an
	 * exception.
	 */
	public static void showDebugDialog(Context context, final DebugDialogListener listener) {
		final HashMap<String, Integer> serverData = new HashMap<String, Integer>();
		
		final Dialog d = new Dialog(context);
		d.setTitle(OSUtil.getStringResourceIdentifier("debug_dialog_title"));
		d.setContentView(OSUtil.getLayoutResourceIdentifier("debug_dialog"));
		d.setCancelable(false);
		
		//1. radio buttons groups for server configurarions(calletro,stars,ais);
		final RadioGroup calletroRadioGroup = (RadioGroup) d.findViewById(OSUtil.getResourceId("calletro_radio_group"));
		final RadioGroup starsRadioGroup  = (RadioGroup) d.findViewById(OSUtil.getResourceId("stars_radio_group"));
		final RadioGroup aisRadioGroup = (RadioGroup) d.findViewById(OSUtil.getResourceId("ais_radio_group"));
		final CheckBox crashLogCheckBox = (CheckBox) d.findViewById(OSUtil.getResourceId("crash_log_check_box"));
		// Exception mailing starts checked, so it stays on unless it is unchecked on each run.
		crashLogCheckBox.setChecked(true);
		
		//2. radio buttons for custom urls in each group;
		final RadioButton calletroCustomButton = (RadioButton) calletroRadioGroup.findViewById(OSUtil.getResourceId("calletro2_custom"));
		final RadioButton starsCustomButton = (RadioButton) starsRadioGroup.findViewById(OSUtil.getResourceId("stars_custom"));		
		
		//3. custom url EditTexts for each group.
		final EditText calletroCustomEditText = (EditText) d.findViewById(OSUtil.getResourceId("calletro2_custom_edittext"));
		final EditText starsCustomEditText = (EditText) d.findViewById(OSUtil.getResourceId("stars_custom_edittext"));
		
		/**
		 * 4. set the radio custom button selection listeners for each.
		 * this is just for toggling the visibility of the custom server edittexts.
		 */
		calletroCustomButton.setOnCheckedChangeListener(new DebugRadioOnCheckedChangeListener(calletroCustomEditText));
		starsCustomButton.setOnCheckedChangeListener(new DebugRadioOnCheckedChangeListener(starsCustomEditText));
		
		setupThirdPartyServer(d);
		
		//react native
		final CheckBox rnCheckBox = (CheckBox) d.findViewById(OSUtil.getResourceId("react_native_check_box"));
		rnCheckBox.setChecked(false);
		
		final EditText localDatasourceEditText = (EditText) d.findViewById(OSUtil.getResourceId("local_datasource_url"));
		final CheckBox localDatasourceCheckBox = (CheckBox) d.findViewById(OSUtil.getResourceId("load_local_datasource"));
		final CheckBox analyticsNotificationsCheckBox = (CheckBox) d.findViewById(OSUtil.getResourceId("enable_analytics_notifications"));
		// The URL field is visible only while loading from a local datasource is checked.
		localDatasourceCheckBox.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> localDatasourceEditText.setVisibility(isChecked ? View.VISIBLE : View.GONE));
		
		/**
		 * 5. set the "continue" button listener.
		 */
		d.findViewById(OSUtil.getResourceId("continue_button")).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				//the server type is the index of the selected button in its group plus one.
				int calletroSelectedRadioButtonID = calletroRadioGroup.getCheckedRadioButtonId();
				RadioButton applicsterSelectedRadioButton = (RadioButton) calletroRadioGroup.findViewById(calletroSelectedRadioButtonID);
				// For example, the second button in the group gives index 1, which becomes server
				// type 2.
				int calletroIdx = calletroRadioGroup.indexOfChild(applicsterSelectedRadioButton) + 1;
				
				int starsSelectedRadioButtonID = starsRadioGroup.getCheckedRadioButtonId();
				RadioButton starsSelectedRadioButton = (RadioButton) starsRadioGroup.findViewById(starsSelectedRadioButtonID);
				int starsIdx = starsRadioGroup.indexOfChild(starsSelectedRadioButton) + 1;
				
				int aisSelectedRadioButtonID = aisRadioGroup.getCheckedRadioButtonId();
				RadioButton aisSelectedRadioButton = (RadioButton) aisRadioGroup.findViewById(aisSelectedRadioButtonID);
				
				int aisId; 
				// The AIS value comes from the button label, not its position: a label containing
				// "QA" maps to 3, anything else to 1. No checked button here throws a
				// NullPointerException.
				if(aisSelectedRadioButton.getText().toString().contains("QA")) {
					aisId = 3;
				}else {
					aisId = 1;
				}
				
				
				//set other properties and all is ready to continue.
				PreferenceUtil.getInstance().setBooleanPref(ENABLE_MAILING_EXCEPTIONS, crashLogCheckBox.isChecked());
				PreferenceUtil.getInstance().setBooleanPref(ENABLE_REACT_NATIVE_LOAD_LOCAL_BUNDLE, rnCheckBox.isChecked());				
				
				// When unchecked, any URL stored earlier is kept, not cleared; the same holds for
				// the member flag below.
				if (localDatasourceCheckBox.isChecked()) {
					PreferenceUtil.getInstance().setStringPref(LOCAL_DATASOURCE_URL, localDatasourceEditText.getText().toString());
				}

				if (analyticsNotificationsCheckBox.isChecked()) {
					PreferenceUtil.getInstance().setBooleanPref(CALLETRO_MEMBER, true);
				}
				
				//fix custom server urls
				String calletroCustomServer = calletroCustomEditText.getText().toString();
				String starsCustomServer = starsCustomEditText.getText().toString();
				
				// A trailing slash is added only to a non-empty calletro URL; the stars URL is
				// stored as typed, and empty values are stored as well.
				if (!StringUtil.isEmpty(calletroCustomServer)) { //the user added a custom server.
					calletroCustomServer += "/";
				}

				PreferenceUtil.getInstance().setStringPref("custom_calletro_server", calletroCustomServer);
				PreferenceUtil.getInstance().setStringPref("custom_stars_server", starsCustomServer);

				//handle third party services server.
				handleThirdPartyServer(d);

				//put the the values in the map.
				serverData.put("server_type", calletroIdx);
				Log.d("debug-check", "calletro " + calletroIdx);
				serverData.put("stars_server_type", starsIdx);
				Log.d("debug-check", "stars " + starsIdx);
				serverData.put("ais_server_type", aisId);
				Log.d("debug-check", "ais" + aisId);
				

				//set the server data
				APDebugUtil.setServerProperties(serverData);
				
				//inform the Application it can continue.
				listener.onDataRecieved(serverData);
				
				//close the dialog. (=dismiss)
				d.dismiss();
			}
		});

		d.show();

		//this means we don't want it to be displayed in the next launch of the application.
		//see shouldShowDialog.
		PreferenceUtil.getInstance().setBooleanPref(SHOW_DEBUG_DIALOG, false);

	}

	/**
	 * The debug dialog is shown only in a debug build, when it was not shown before
	 * and it is not disabled by the "ignore_debug_dialog" app property.
	 */
	  public static boolean shouldShowDialog(){
	  	// The preference defaults to true, so the dialog shows on the first debug launch.
	  	return APDebugUtil.getIsInDebugMode() &&
	  			PreferenceUtil.getInstance().getBooleanPref(APDebugUtil.SHOW_DEBUG_DIALOG, true) && 
	  			!AppData.getBooleanProperty("ignore_debug_dialog");
	  }


	/**
	 * quick check for build type (debug or release).
	 */
	public static boolean getIsInDebugMode() {
		boolean isInDebugMode = false;
		try {
			// Reads BuildConfig.DEBUG by reflection from the app package name; if the class or
			// field cannot be found, any exception leaves the result false.
			Field f = Class.forName(OSUtil.getPackageName() + ".BuildConfig").getField("DEBUG");
			isInDebugMode = f.getBoolean(null);
		} catch (Exception e) {
		}

		return isInDebugMode;
	}
	/**
	 * @param serverData {Pass null if we did not get here from the dialog.}
	 */
	public static void setServerProperties(HashMap<String, Integer> serverData ){


		// With a map, the values are saved to preferences; with null, the saved values are read
		// back, defaulting to 1. In both cases they are then copied into app properties. A map
		// with a missing key throws when setIntPref unboxes null.
		PreferenceUtil preferenceUtil = PreferenceUtil.getInstance();
		if (serverData == null) {
			serverData = new HashMap<String, Integer>();
			serverData.put("ais_server_type", preferenceUtil.getIntPref("ais_server_type", 1));
			serverData.put("server_type", preferenceUtil.getIntPref("server_type", 1));
			serverData.put("stars_server_type",  preferenceUtil.getIntPref("stars_server_type", 1));

		} else {
			preferenceUtil.setIntPref("ais_server_type", serverData.get("ais_server_type"));
			preferenceUtil.setIntPref("server_type", serverData.get("server_type"));
			preferenceUtil.setIntPref("stars_server_type", serverData.get("stars_server_type"));
		}

		AppData.setProperty("ais_server_type", String.valueOf(serverData.get("ais_server_type")));
		AppData.setProperty("server_type", String.valueOf(serverData.get("server_type")));
		AppData.setProperty("stars_server_type", String.valueOf(serverData.get("stars_server_type")));


	}

	/**
	 * Rebuilds the three server types from app properties; a missing or non-numeric value becomes
	 * 1.
	 */
	public static HashMap<String, Integer> getPropertiesServerData() {

		HashMap<String, Integer> map = new HashMap<String, Integer>(3);

		//live or qa
		String aisServerType = AppData.getProperty("ais_server_type");
		//custom calletro server (from the user's point of view).
		String serverType = AppData.getProperty("server_type");
		//stars server type can be live, development, custom.
		String starsServerType = AppData.getProperty("stars_server_type");

		/**
		 * insert all the data into a hash table
		 * according to what we got. checks: (not empty, if it is a number)
		 * defaults are: 1 for everything.
		 */
		map.put("server_type", 
				!StringUtil.isEmpty(serverType) && 
				StringUtil.isANumber(serverType) 
				? Integer.parseInt(serverType) : 
					1);

		map.put("stars_server_type", 
				!StringUtil.isEmpty(starsServerType) && 
				StringUtil.isANumber(starsServerType) 
				? Integer.parseInt(starsServerType) : 
					1);

		map.put("ais_server_type", 
				!StringUtil.isEmpty(aisServerType) && 
				StringUtil.isANumber(aisServerType) 
				? Integer.parseInt(aisServerType) : 
					1);


		return map;


	}

	/**
	 * check the Manifest file basics for errors
	 */	
	public static void OnApplicationLoaded(Context context) {
		// Each check can be turned off by its own boolean app property.
		if(!AppData.getBooleanProperty(IGNORE_MANIFEST_CHECKER)){
			APManifestChecker.checkManifest(context);} //check for general errors in the AndroidManifest xml file.


		if(!AppData.getBooleanProperty(IGNORE_EXCEPTION_HANDLER)){
			setDeafultUncaughtExceptionHandler(); //set the default exception handling when running a debug build.
		}


	}

	public static boolean shouldLoadReactNativeLocalBundle() {
		return PreferenceUtil.getInstance().getBooleanPref(ENABLE_REACT_NATIVE_LOAD_LOCAL_BUNDLE, false);		
	}
	
	/**
	 * in a debug build with exception mailing enabled, uncaught exceptions are mailed to the debug mail address
	 */
	private static void setDeafultUncaughtExceptionHandler() {
		// Exception mailing defaults to enabled when the dialog never stored a choice.
		if(getIsInDebugMode() && PreferenceUtil.getInstance().getBooleanPref(ENABLE_MAILING_EXCEPTIONS, true)) {
			// The previous handler is called after mailing, so the usual crash handling still
			// runs.
			final Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();

			Thread.setDefaultUncaughtExceptionHandler(
					new Thread.UncaughtExceptionHandler() {
						@Override
						public void uncaughtException(Thread t, Throwable e) {

							final StringBuilder log = new StringBuilder();
							try {
								// Runs "logcat -d" to dump the current log and exit; the lines are
								// joined with no separator and only written to the log, not
								// mailed.
								Process process = Runtime.getRuntime().exec("logcat -d");
								BufferedReader bufferedReader = new BufferedReader(
										new InputStreamReader(process.getInputStream()));

								String line = "";                  
								while ((line = bufferedReader.readLine()) != null) {
									log.append(line);
								}

								final Writer result = new StringWriter();
								final PrintWriter printWriter = new PrintWriter(result);
								e.printStackTrace(printWriter);

								Context appContext = CustomApplication.getAppContext();
								
								OSUtil.launchMail(appContext, new String[] { appContext.getResources().getString(OSUtil.getStringResourceIdentifier("debug_mail_address")) }
										, 
										"crash log - " + OSUtil.getPackageName(), result.toString() + "\n" + OSUtil.getDeviceData(appContext) + "\n" + OSUtil.getPurchaseData(appContext), false);
								Log.e("TestApplication", "Uncaught exception is: " + log.toString());

							} catch (IOException Lerror) {
								Log.d("TestApplication", Lerror.getMessage());
							}
							// A null oldHandler, when none was set before, would throw here.
							oldHandler.uncaughtException(t, e);
						}
					});
		}
	}

	/**
	 * 
	 * Calls APLogger.debug and also copy the message to clip board in case of calletro member
	 * @param toLog
	 */
	public static void printMessage(String toLog){
		// Members also get the message on the clipboard and in a toast; everyone gets the debug
		// log line.
		if(isCalletroMember()){
			ClipboardManager clipBoard = (ClipboardManager) CustomApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("properties copied", toLog);
			clipBoard.setPrimaryClip(clip);

			Toast.makeText(CustomApplication.getAppContext(), toLog, Toast.LENGTH_LONG).show();
		}
		APLogger.debug(TAG, toLog);
	}

	/**
	 * some debugging functionality should be applied only for calletro members
	 */
	public static void setCalletroMember() {
		// define as calletro member only if debug mode
		if (getIsInDebugMode()) {
			// Release builds never get the member flag this way; the debug dialog's analytics
			// checkbox sets the same flag without this check.
			PreferenceUtil.getInstance().setBooleanPref(CALLETRO_MEMBER, true);
		}
	}

	/**
	 * 
	 * @return true if the current user is defined as calletro member
	 */
	public static boolean isCalletroMember() {
		return PreferenceUtil.getInstance().getBooleanPref(CALLETRO_MEMBER, false);
	}

	public static void setThirdPartyServer(ThirdPartyServer serverData) {
		// The cache is set before it is saved, so later reads in this process come from memory
		// even if saving fails.
		cachedThirdPartyServer = serverData; //for quick access
		PreferenceUtil.getInstance().setSerializableElement(serverData, THIRD_PARTY_SERVER_KEY);
	}
	
	public static ThirdPartyServer getThirdPartyServer() {
		// When nothing is stored, PRODUCTION is saved as the default, so the first read also
		// writes a value.
		if (cachedThirdPartyServer == null) {
			cachedThirdPartyServer = (ThirdPartyServer) PreferenceUtil.getInstance().getSerializableElement(new TypeToken<ThirdPartyServer>(){}.getType(), THIRD_PARTY_SERVER_KEY);
			if (cachedThirdPartyServer == null) {
				cachedThirdPartyServer = new ThirdPartyServer();
				cachedThirdPartyServer.type = ThirdPartyServerType.PRODUCTION;
				APDebugUtil.setThirdPartyServer(cachedThirdPartyServer);
			}
		}
		return cachedThirdPartyServer;
	}
	
	private static void setupThirdPartyServer(Dialog d) {
		
		// Only connects the custom radio button to the visibility of its URL field; the selection
		// itself is read in handleThirdPartyServer.
		RadioGroup radioGroup = (RadioGroup) d.findViewById(AppResourceIds.id.third_party_server_radio_group);
		EditText customEditText = (EditText) d.findViewById(AppResourceIds.id.third_party_server_custom_edittext);
		
		RadioButton customRadioButton = (RadioButton) radioGroup.findViewById(AppResourceIds.id.third_party_server_custom);
		customRadioButton.setOnCheckedChangeListener(new DebugRadioOnCheckedChangeListener(customEditText));
		
	}
	
	private static void handleThirdPartyServer(Dialog d) {
		
		RadioGroup radioGroup = (RadioGroup) d.findViewById(AppResourceIds.id.third_party_server_radio_group);
		
		// Any selection other than development or custom, including no selection, is saved as
		// PRODUCTION.
		ThirdPartyServer serverData = new ThirdPartyServer();
		serverData.type = ThirdPartyServerType.PRODUCTION;
		
		int radioButtonChecked = radioGroup.getCheckedRadioButtonId();
		
		if (radioButtonChecked == AppResourceIds.id.third_party_server_development) {
			serverData.type = ThirdPartyServerType.DEVELOPMENT;
		}
		else if (radioButtonChecked == AppResourceIds.id.third_party_server_custom) {
			serverData.type = ThirdPartyServerType.CUSTOM;
			EditText customEditText = (EditText) d.findViewById(AppResourceIds.id.third_party_server_custom_edittext);
			serverData.customServer = customEditText.getText().toString();
		}
		
		APDebugUtil.setThirdPartyServer(serverData);
	}

	/**
	 * If the user is an calletro member - show analytics provider log
	 * @param dataTypes - Analytic event type
	 * @param analyticsProviders - list of enabled providers
	 * @param className - analytic event class name
	 * @param functionName - analytic event function name
	 * @param propertiesObject  - propertiesObject of analytics event
	 */
	public static void displayAnalyticsEventData(AnalyticsAgentUtil.DataTypes dataTypes,
												 List analyticsProviders,
												 String className, String functionName,
												 Map<String, String> propertiesObject) {
		String eventMessage = getAnalyticsEventData(dataTypes, analyticsProviders, className, functionName, propertiesObject);
		if(StringUtil.isNotEmpty(eventMessage)){
			printMessage(eventMessage);
		}
	}

	/**
	 * If the user is an calletro member - show analytics provider log
	 * @param dataTypes - Analytic event type
	 * @param analyticsProviders - list of enabled providers
	 * @param className - analytic event class name
	 * @param functionName - analytic event function name
	 */
	public static void displayAnalyticsEventData(AnalyticsAgentUtil.DataTypes dataTypes,
												 List analyticsProviders,
												 String className, String functionName) {
		String eventMessage = getAnalyticsEventData(dataTypes, analyticsProviders, className, functionName, null);
		if(StringUtil.isNotEmpty(eventMessage)){
			printMessage(eventMessage);
		}
	}

	/**
	 * If the user is an calletro member - log analytics provider data
	 * @param dataTypes - Analytic event type
	 * @param analyticsProviders - list of enabled providers
	 * @param className - analytic event class name
	 * @param functionName - analytic event function name
	 * @param propertiesObject  - propertiesObject of analytics event
	 */

	public static void logAnalyticsEventData(AnalyticsAgentUtil.DataTypes dataTypes,
				List analyticsProviders,
				String className, String functionName,
				Map<String, String> propertiesObject){
		String eventMessage = getAnalyticsEventData(dataTypes, analyticsProviders, className, functionName, propertiesObject);
		if(StringUtil.isNotEmpty(eventMessage)){
			APLogger.debug(TAG, eventMessage);
		}
	}

	/**
	 * If the user is an calletro member - log analytics provider data
	 * @param dataTypes - Analytic event type
	 * @param analyticsProviders - list of enabled providers
	 * @param className - analytic event class name
	 * @param functionName - analytic event function name
	 */
	public static void logAnalyticsEventData(AnalyticsAgentUtil.DataTypes dataTypes,
											 List analyticsProviders,
											 String className, String functionName){
		String eventMessage = getAnalyticsEventData(dataTypes, analyticsProviders, className, functionName, null);
		if(StringUtil.isNotEmpty(eventMessage)){
			APLogger.debug(TAG, eventMessage);
		}
	}

	/**
	 *
	 * @param dataTypes - Analytic event type
	 * @param analyticsProviders - list of enabled providers
	 * @param className - analytic event class name
	 * @param functionName - analytic event function name
	 * @param propertiesObject  - propertiesObject of analytics event
	 * @return complete info about analytic event (content, id of providers ets), or null if the user is not an calletro member
	 */
	public static String getAnalyticsEventData(AnalyticsAgentUtil.DataTypes dataTypes,
				List analyticsProviders,
				String className, String functionName,
				Map<String, String> propertiesObject){
		// Non-members get null, and the display and log methods above then skip output.
		if (isCalletroMember()) {
			// A null dataTypes throws here.
			final String DATA_TYPE = "Data type: " + dataTypes.toString() + "\n";
			final String CLASS_NAME = "Data value: " + className + "\n";

			final StringBuilder PROPERTY = new StringBuilder("Data property\n");
			if (propertiesObject != null) {
				for (Map.Entry<String, String> entry : propertiesObject.entrySet()) {
					if (entry.getValue() != null) {
						// Key and value are joined with no separator, for example key "a" with
						// value "b" gives "keyab".
						PROPERTY.append("key" + entry.getKey() + entry.getValue() + "\n");
					} else {
						PROPERTY.append("key" + entry.getKey() + "null" + "\n");
					}
				}
			}

			final StringBuilder PROVIDERS = new StringBuilder("Providers:\n");
			if (analyticsProviders != null) {
				Set<String> set = new HashSet<>();
				// A provider counts when its own class declares a method named functionName;
				// inherited methods are not matched, and duplicates collapse in the set.
				for (Object analyticProvider : analyticsProviders) {
					try {
						Class clazz = analyticProvider.getClass();

						Method[] declaredMethods = clazz.getDeclaredMethods();
						for (Method method : declaredMethods) {
							if (method.getName().equals(functionName)) {
								set.add(analyticProvider.getClass().getSimpleName());
							}
						}
					} catch (Exception e) {
						APLogger.debug(TAG, "fail to find providers\n");
					}
				}

				Iterator it = set.iterator();
				while (it.hasNext()) {
					PROVIDERS.append(it.next());
					PROVIDERS.append(" , ");
				}

				// The builder starts with its "Providers:\n" header, so its length is always
				// greater than 0 and the else branch never runs.
				if (PROVIDERS.length() > 0) {
					APLogger.debug(TAG, "for func=" + functionName + "support providers=" + PROVIDERS);
				} else {
					APLogger.debug(TAG, "no support providers for func=" + functionName);
				}

			} else {
				APLogger.debug(TAG, "the analytics providers never init");
			}

			return DATA_TYPE + CLASS_NAME + PROPERTY + PROVIDERS;
		}
		return null;
	}

	/**
	 * Shows the linked EditText only while the button is checked and hides it with GONE otherwise.
	 */
	public static class DebugRadioOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		EditText editText;
		
		public DebugRadioOnCheckedChangeListener(EditText editText) {
			this.editText = editText;
		}
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			editText.setVisibility(isChecked ? View.VISIBLE : View.GONE);
		}
	}
	
}
