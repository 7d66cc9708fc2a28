/*
 * Dagger members injector for BannerComponent. Each injectMembers call takes a ComponentRepository
 * from the provider and writes it into the banner's package-private field, which is why this class
 * sits in the same package. The static create and injectComponentRepository methods let a
 * component build the injector or set the field directly.
 */
package com.calletro.genericapp.components.views;

import dagger.MembersInjector;

import com.calletro.genericapp.zapp.uibuilder.ComponentRepository;

import javax.inject.Provider;

public final class BannerComponent_MembersInjector implements MembersInjector<BannerComponent> {
    private final Provider<ComponentRepository> componentRepositoryProvider;

    public BannerComponent_MembersInjector(Provider<ComponentRepository> componentRepositoryProvider) {
        this.componentRepositoryProvider = componentRepositoryProvider;
    }

    public static MembersInjector<BannerComponent> create(
            Provider<ComponentRepository> componentRepositoryProvider) {
        return new BannerComponent_MembersInjector(componentRepositoryProvider);
    }

    @Override
    public void injectMembers(BannerComponent instance) {
        injectComponentRepository(instance, componentRepositoryProvider.get());
    }

    public static void injectComponentRepository(BannerComponent instance,
                                                 ComponentRepository componentRepository) {
        instance.componentRepository = componentRepository;
    }
}
