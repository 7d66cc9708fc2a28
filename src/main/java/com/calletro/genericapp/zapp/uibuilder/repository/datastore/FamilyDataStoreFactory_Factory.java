/*
 * Dagger Factory for FamilyDataStoreFactory, letting code outside its package reach the
 * package-private constructor. create wraps the context, cache and persister providers.
 * newFamilyDataStoreFactory builds the data store factory directly from instances when no
 * providers are involved.
 */
package com.calletro.genericapp.zapp.uibuilder.repository.datastore;

import dagger.internal.Factory;

import android.content.Context;

import com.calletro.genericapp.zapp.uibuilder.cache.FamilyCache;

import javax.inject.Provider;

import org.simpleframework.xml.core.Persister;

public final class FamilyDataStoreFactory_Factory implements Factory<FamilyDataStoreFactory> {
    private final Provider<Context> contextProvider;
    private final Provider<FamilyCache> familyCacheProvider;
    private final Provider<Persister> persisterProvider;

    public FamilyDataStoreFactory_Factory(Provider<Context> contextProvider, Provider<FamilyCache> familyCacheProvider, Provider<Persister> persisterProvider) {
        this.contextProvider = contextProvider;
        this.familyCacheProvider = familyCacheProvider;
        this.persisterProvider = persisterProvider;
    }

    @Override
    public FamilyDataStoreFactory get() {
        // Each call reads all three providers and builds a new FamilyDataStoreFactory; the
        // instances shared between calls depend on provider scoping.
        return new FamilyDataStoreFactory(contextProvider.get(), familyCacheProvider.get(), persisterProvider.get());
    }

    public static Factory<FamilyDataStoreFactory> create(Provider<Context> contextProvider, Provider<FamilyCache> familyCacheProvider, Provider<Persister> persisterProvider) {
        return new FamilyDataStoreFactory_Factory(contextProvider, familyCacheProvider, persisterProvider);
    }

    public static FamilyDataStoreFactory newFamilyDataStoreFactory(Context context, FamilyCache familyCache, Persister persister) {
        return new FamilyDataStoreFactory(context, familyCache, persister);
    }
}
