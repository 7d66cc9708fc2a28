package com.calletro.genericapp.zapp.uibuilder.repository;

import a.a.b;

import com.calletro.genericapp.zapp.uibuilder.mapper.ScreenDataMapper;
import com.calletro.genericapp.zapp.uibuilder.repository.datastore.FamilyDataStoreFactory;

import javax.a.a_2;

/**
 * Dagger-style factory that builds a new ComponentMetadataRepository from its two providers.
 */
public final class ComponentMetadataRepository_Factory implements b<ComponentMetadataRepository> {
    private final a_2<FamilyDataStoreFactory> dataStoreFactoryProvider;
    private final a_2<ScreenDataMapper> screenDataMapperProvider;

    public ComponentMetadataRepository_Factory(a_2<FamilyDataStoreFactory> dataStoreFactoryProvider, a_2<ScreenDataMapper> screenDataMapperProvider) {
        this.dataStoreFactoryProvider = dataStoreFactoryProvider;
        this.screenDataMapperProvider = screenDataMapperProvider;
    }

    @Override
    public ComponentMetadataRepository get() {
        // Each call pulls fresh values from the providers and builds a new repository.
        return new ComponentMetadataRepository(dataStoreFactoryProvider.get(), screenDataMapperProvider.get());
    }

    public static b<ComponentMetadataRepository> create(a_2<FamilyDataStoreFactory> dataStoreFactoryProvider, a_2<ScreenDataMapper> screenDataMapperProvider) {
        return new ComponentMetadataRepository_Factory(dataStoreFactoryProvider, screenDataMapperProvider);
    }

    /**
     * Direct constructor access for callers outside the package, since the constructor is
     * package-private.
     */
    public static ComponentMetadataRepository newComponentMetadataRepository(FamilyDataStoreFactory dataStoreFactory, ScreenDataMapper screenDataMapper) {
        return new ComponentMetadataRepository(dataStoreFactory, screenDataMapper);
    }
}
