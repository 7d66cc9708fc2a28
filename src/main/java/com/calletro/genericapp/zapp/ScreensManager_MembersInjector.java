package com.calletro.genericapp.zapp;

import a.a_2;

import com.calletro.genericapp.zapp.uibuilder.ComponentRepository;

/**
 * Writes componentRepository into a ScreensManager. The field is package-private so this class, in
 * the same package, can set it directly.
 */
public final class ScreensManager_MembersInjector implements a.a_2<ScreensManager> {
  private final javax.a.a_2<ComponentRepository> componentRepositoryProvider;

  public ScreensManager_MembersInjector(
      javax.a.a_2<ComponentRepository> componentRepositoryProvider) {
    this.componentRepositoryProvider = componentRepositoryProvider;
  }

  public static a.a_2<ScreensManager> create(
      javax.a.a_2<ComponentRepository> componentRepositoryProvider) {
    return new ScreensManager_MembersInjector(componentRepositoryProvider);
  }

  @Override
  public void injectMembers(ScreensManager instance) {
    // Takes a value from the provider on each injection, so the repository comes from the provider
    // at that moment.
    injectComponentRepository(instance, componentRepositoryProvider.get());
  }

  public static void injectComponentRepository(ScreensManager instance,
      ComponentRepository componentRepository) {
    instance.componentRepository = componentRepository;
  }
}
