/*
 * Maps the "server_type" app property to an environment name and a host base URL. Both
 * getServerName and getHostBaseUrl read that same property, and a stored "custom_calletro_server"
 * preference, when not empty, overrides the base URL for every server type.
 */
package com.calletro.util.server;

import com.calletro.util.AppData;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.StringUtil;

public class ServerUtil 
{
	
	
	public enum EncodingFormat 
	{
		Default,
		UTF8,
		ISO88591
	}
	
	
	public static final int PRODUCTION_SERVER 	= 1;
	public static final int DEMO_SERVER 		= 2;
	public static final int QA_SERVER 			= 3;
	public static final int DEV_SERVER 		= 4;
	

	public static final String PRODUCTION_KEY 	= "Production";
	public static final String DEMO_KEY 		= "Demo";
	public static final String QA_KEY 			= "QA";
	public static final String DEV_KEY 			= "Development";
	public static final String DEV_UNKNOWN 		= "UNKNOWN";
	
	public static String getServerName() 
	{
		String serverName = DEV_UNKNOWN;
		
		try 
		{
			// A number outside 1 to 4, such as "5", matches no case and leaves the name at
			// UNKNOWN.
			int serverTypeInt = Integer.parseInt(AppData.getProperty("server_type"));
			switch (serverTypeInt) 
			{
				case PRODUCTION_SERVER:
					serverName = PRODUCTION_KEY;
					break;
				case DEMO_SERVER:
					serverName = DEMO_KEY;
					break;
				case QA_SERVER:
					serverName = QA_KEY;
					break;
				case DEV_SERVER:
					serverName = DEV_KEY;
					break;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			// A missing or non-numeric property ends up here and also yields UNKNOWN.
			serverName = DEV_UNKNOWN;
		}
		
		return serverName;
	}

	public static String getHostBaseUrl()
	{
		return getHostBaseUrl(false);
	}

	public static String getHostBaseUrl(boolean isLiveSrmServer) 
	{

		// A non-empty custom server preference is returned as is and skips the switch below.
		String url = PreferenceUtil.getInstance().getStringPref("custom_calletro_server", null);

		if(StringUtil.isEmpty(url)) {
			// Unlike getServerName, a non-numeric server_type throws NumberFormatException here,
			// and an unmatched number leaves url as the empty preference value.
			switch (getServerTypeConfiguration()) {
				case PRODUCTION_SERVER:
					// Only the production server type honours isLiveSrmServer; the other
					// environments ignore it.
					url = isLiveSrmServer ? "http://live.example/" : "https://admin.platform.example/";
					break;
				case DEMO_SERVER:
					url = "https://admin.demo.platform.example/";
					break;
				case QA_SERVER:
					url = "https://admin.qa.platform.example/";
					break;
				case DEV_SERVER:
					url = "https://admin.d8v.platform.example/";
					break;
			}
		}
		
		return url;
	}

    public static int getServerTypeConfiguration() 
	{
		String serverPref = AppData.getProperty("server_type");

		// A missing property defaults to production; a non-numeric one is not caught and throws.
		return serverPref == null ? PRODUCTION_SERVER : Integer.parseInt(serverPref);
	}
}
