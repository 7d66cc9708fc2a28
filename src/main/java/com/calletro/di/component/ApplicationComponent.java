/*
 * Declares the application-wide graph: two member-injection entry points, plus accessors that hand
 * out the Application, the Context and the two HTTP client wrappers.
 */
package com.calletro.di.component;

import android.app.Application;
import android.content.Context;

import com.calletro.util.instagram.SocialRepository;
import com.calletro.util.server.GeneralOkHttpWrapper;
import com.calletro.util.server.OkHttpWrapper;
import com.calletro.zapp.loader.LocalizationLoader;

public interface ApplicationComponent {
    void inject(LocalizationLoader loader);

    void inject(SocialRepository socialRepository);

    //Exposed objects
    Application application();

    Context context();

    OkHttpWrapper getCalletro2Client();

    GeneralOkHttpWrapper getGeneralHttpClient();
}
