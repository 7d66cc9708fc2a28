/*
 * Declares the application-lifetime graph: a Builder that must receive the GenericApplication
 * before build, member injection for five view and manager types, and a Context accessor exposed
 * to sub-graphs.
 */
package com.calletro.genericapp.internal.di.components;

import android.content.Context;

import com.calletro.genericapp.application.GenericApplication;
import com.calletro.genericapp.components.adapters.RecyclerBaseAdapter;
import com.calletro.genericapp.components.views.BannerComponent;
import com.calletro.genericapp.components.views.CompositeComponentListLayout;
import com.calletro.genericapp.views.pager.CarouselAdapter;
import com.calletro.genericapp.zapp.ScreensManager;

/**
 * A component whose lifetime is the life of the application.
 */
public interface GenericApplicationComponent {

    void inject(ScreensManager screensManager);

    void inject(CompositeComponentListLayout compositeComponentListLayout);

    void inject(CarouselAdapter carouselAdapter);

    void inject(RecyclerBaseAdapter recyclerBaseAdapter);

    void inject(BannerComponent bannerComponent);
    
    //Exposed to sub-graphs.
    Context context();

    /**
     * Callers set the application first and then call build. The implementation shown throws
     * IllegalStateException if build runs without it.
     */
    interface Builder {
        Builder application(GenericApplication genericApplication);
        GenericApplicationComponent build();
    }
}
