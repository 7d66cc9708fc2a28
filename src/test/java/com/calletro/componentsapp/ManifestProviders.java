/*
 * Reads the providers listed in the app's own package info, then builds and creates each one
 * through Robolectric in the order they are listed.
 */
package com.calletro.componentsapp;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;

/** The host's part at process start that Robolectric leaves out: it creates every provider the manifest declares. */
public final class ManifestProviders {

    private ManifestProviders() {
    }

    public static void install(Application app) throws Exception {
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        // A package without providers gives a null array, which the loop treats as empty. A class
        // that is missing or is not a ContentProvider throws out of install.
        for (int i = 0; providers != null && i < providers.length; i++) {
            Robolectric.buildContentProvider(Class.forName(providers[i].name).asSubclass(ContentProvider.class))
                    .create(providers[i]);
        }
    }
}
