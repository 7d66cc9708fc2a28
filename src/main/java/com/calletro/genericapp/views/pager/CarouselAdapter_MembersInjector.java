/*
 * Fills CarouselAdapter's componentRepository field. Each injectMembers call takes a repository
 * from the provider and hands it to injectComponentRepository, which writes the package-visible
 * field directly.
 */
package com.calletro.genericapp.views.pager;

import dagger.MembersInjector;

import com.calletro.genericapp.zapp.uibuilder.ComponentRepository;

import javax.inject.Provider;

public final class CarouselAdapter_MembersInjector implements MembersInjector<CarouselAdapter> {
  private final Provider<ComponentRepository> componentRepositoryProvider;

  public CarouselAdapter_MembersInjector(Provider<ComponentRepository> componentRepositoryProvider) {
    this.componentRepositoryProvider = componentRepositoryProvider;
  }

  /**
   * Static factory that does the same as the constructor.
   */
  public static MembersInjector<CarouselAdapter> create(
      Provider<ComponentRepository> componentRepositoryProvider) {
    return new CarouselAdapter_MembersInjector(componentRepositoryProvider);
  }

  @Override
  public void injectMembers(CarouselAdapter instance) {
    injectComponentRepository(instance, componentRepositoryProvider.get());
  }

  /**
   * Can set the field on an adapter without going through a provider.
   */
  public static void injectComponentRepository(
      CarouselAdapter instance, ComponentRepository componentRepository) {
    instance.componentRepository = componentRepository;
  }
}
