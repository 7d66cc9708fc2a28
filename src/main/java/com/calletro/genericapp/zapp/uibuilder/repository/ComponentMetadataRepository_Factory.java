/*
 * Dagger Factory for ComponentMetadataRepository, letting code outside its package build one
 * through the package-private constructor. create wraps the two providers in a factory, and
 * newComponentMetadataRepository builds a repository straight from instances.
 */
package com.calletro.genericapp.zapp.uibuilder.repository;

import dagger.internal.Factory;

import com.calletro.genericapp.zapp.uibuilder.mapper.ScreenDataMapper;
import com.calletro.genericapp.zapp.uibuilder.repository.datastore.FamilyDataStoreFactory;

import javax.inject.Provider;

public final class ComponentMetadataRepository_Factory implements Factory<ComponentMetadataRepository> {
    private final Provider<FamilyDataStoreFactory> dataStoreFactoryProvider;
    private final Provider<ScreenDataMapper> screenDataMapperProvider;

    public ComponentMetadataRepository_Factory(Provider<FamilyDataStoreFactory> dataStoreFactoryProvider, Provider<ScreenDataMapper> screenDataMapperProvider) {
        this.dataStoreFactoryProvider = dataStoreFactoryProvider;
        this.screenDataMapperProvider = screenDataMapperProvider;
    }

    @Override
    public ComponentMetadataRepository get() {
        // Pulls both dependencies from their providers on every call and returns a new repository
        // each time; whether those dependencies are shared depends on how the providers are
        // scoped.
        return new ComponentMetadataRepository(dataStoreFactoryProvider.get(), screenDataMapperProvider.get());
    }

    public static Factory<ComponentMetadataRepository> create(Provider<FamilyDataStoreFactory> dataStoreFactoryProvider, Provider<ScreenDataMapper> screenDataMapperProvider) {
        return new ComponentMetadataRepository_Factory(dataStoreFactoryProvider, screenDataMapperProvider);
    }

    public static ComponentMetadataRepository newComponentMetadataRepository(FamilyDataStoreFactory dataStoreFactory, ScreenDataMapper screenDataMapper) {
        return new ComponentMetadataRepository(dataStoreFactory, screenDataMapper);
    }
}
