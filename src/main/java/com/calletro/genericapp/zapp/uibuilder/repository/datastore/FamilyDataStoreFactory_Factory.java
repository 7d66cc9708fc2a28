package com.calletro.genericapp.zapp.uibuilder.repository.datastore;

import a.a.b;

import android.content.Context;

import com.calletro.genericapp.zapp.uibuilder.cache.FamilyCache;

import javax.a.a_2;

import org.simpleframework.xml.core.Persister;

/**
 * Dagger-style factory that builds a new FamilyDataStoreFactory from the context, cache and
 * persister providers.
 */
public final class FamilyDataStoreFactory_Factory implements b<FamilyDataStoreFactory> {
    private final a_2<Context> contextProvider;
    private final a_2<FamilyCache> familyCacheProvider;
    private final a_2<Persister> persisterProvider;

    public FamilyDataStoreFactory_Factory(a_2<Context> contextProvider, a_2<FamilyCache> familyCacheProvider, a_2<Persister> persisterProvider) {
        this.contextProvider = contextProvider;
        this.familyCacheProvider = familyCacheProvider;
        this.persisterProvider = persisterProvider;
    }

    @Override
    public FamilyDataStoreFactory get() {
        // Provider values are fetched on every get, so each call yields a separate factory.
        return new FamilyDataStoreFactory(contextProvider.get(), familyCacheProvider.get(), persisterProvider.get());
    }

    public static b<FamilyDataStoreFactory> create(a_2<Context> contextProvider, a_2<FamilyCache> familyCacheProvider, a_2<Persister> persisterProvider) {
        return new FamilyDataStoreFactory_Factory(contextProvider, familyCacheProvider, persisterProvider);
    }

    /**
     * Direct constructor access for callers outside the package, since the constructor is
     * package-private.
     */
    public static FamilyDataStoreFactory newFamilyDataStoreFactory(Context context, FamilyCache familyCache, Persister persister) {
        return new FamilyDataStoreFactory(context, familyCache, persister);
    }
}
