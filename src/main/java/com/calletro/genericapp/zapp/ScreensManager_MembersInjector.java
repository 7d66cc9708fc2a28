/*
 * Supplies ScreensManager with its ComponentRepository. injectMembers takes a fresh value from the
 * provider on each call and writes it straight into the package-private field, which is why this
 * class shares that package. The static injectComponentRepository performs the same assignment for
 * a value already in hand.
 */
package com.calletro.genericapp.zapp;

import dagger.MembersInjector;

import com.calletro.genericapp.zapp.uibuilder.ComponentRepository;

public final class ScreensManager_MembersInjector implements MembersInjector<ScreensManager> {
  private final javax.inject.Provider<ComponentRepository> componentRepositoryProvider;

  public ScreensManager_MembersInjector(
      javax.inject.Provider<ComponentRepository> componentRepositoryProvider) {
    this.componentRepositoryProvider = componentRepositoryProvider;
  }

  public static MembersInjector<ScreensManager> create(
      javax.inject.Provider<ComponentRepository> componentRepositoryProvider) {
    return new ScreensManager_MembersInjector(componentRepositoryProvider);
  }

  @Override
  public void injectMembers(ScreensManager instance) {
    injectComponentRepository(instance, componentRepositoryProvider.get());
  }

  public static void injectComponentRepository(ScreensManager instance,
      ComponentRepository componentRepository) {
    instance.componentRepository = componentRepository;
  }
}
