/*
 * Sets the componentRepository field of a CompositeComponentListLayout from a Dagger provider. The
 * provider is stored at construction, and each injectMembers call fetches a repository from it and
 * assigns it through the static injectComponentRepository. That static method can also be called
 * directly with a repository already in hand.
 */
package com.calletro.genericapp.components.views;

import dagger.MembersInjector;
import javax.inject.Provider;

import com.calletro.genericapp.zapp.uibuilder.ComponentRepository;

public final class CompositeComponentListLayout_MembersInjector implements MembersInjector<CompositeComponentListLayout> {
  private final Provider<ComponentRepository> componentRepositoryProvider;

  public CompositeComponentListLayout_MembersInjector(
      Provider<ComponentRepository> componentRepositoryProvider) {
    this.componentRepositoryProvider = componentRepositoryProvider;
  }

  public static MembersInjector<CompositeComponentListLayout> create(
      Provider<ComponentRepository> componentRepositoryProvider) {
    return new CompositeComponentListLayout_MembersInjector(componentRepositoryProvider);
  }

  @Override
  public void injectMembers(CompositeComponentListLayout instance) {
    // A new get() runs on every injection, so whether instances share one repository depends on
    // the provider's scope.
    injectComponentRepository(instance, componentRepositoryProvider.get());
  }

  public static void injectComponentRepository(
      CompositeComponentListLayout instance, ComponentRepository componentRepository) {
    instance.componentRepository = componentRepository;
  }
}
