/*
 * Builds the base URL of the stars service. A non-empty custom server stored in preferences wins,
 * with "/v3" appended. Otherwise the stars_server_type property picks the demo, QA or production
 * template, and {{version}} is replaced with "v3".
 */
package com.calletro.stars.commons.utils;

import com.calletro.util.AppData;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.StringUtil;

public class StarsServerUtil {

    public static final int PRODUCTION_SERVER = 1;
    public static final int DEMO_SERVER = 2;
    public static final int QA_SERVER = 3;

    public static final int STARS_VERSION = 3;

    public static String getServerPrefix() {
        final String defaultServer = "https://stars.service.example/{{version}}";
        final String demoServer = "https://stars.demo.service.example/{{version}}";
        final String qaServer = "https://stars.qa.service.example/{{version}}";
        final String version = "v3";
        String result = null;

        final String custom_os_url = PreferenceUtil.getInstance().getStringPref("custom_stars_server",null);

        if(StringUtil.isEmpty(custom_os_url)) {
            // stars_server_type must hold an integer string, because Integer.valueOf throws for a
            // missing or non-numeric value. Any number other than 2 or 3 falls to the production
            // template.
            final int serverType = Integer.valueOf(AppData.getProperty("stars_server_type"));
            switch (serverType) {
                case DEMO_SERVER:
                    result = demoServer.replace("{{version}}", version);
                    break;

                case QA_SERVER:
                    result = qaServer.replace("{{version}}", version);
                    break;

                case PRODUCTION_SERVER:
                default:
                    result = defaultServer.replace("{{version}}", version);
                    break;
            }
        } else{
            // STARS_VERSION is 3, so a custom server also gets the "v3" path that the templates
            // use.
            result = custom_os_url + "/" + "v"+STARS_VERSION;
        }
        return result;
    }
}
