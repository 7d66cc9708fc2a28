/*
 * Dagger members injector for RecyclerBaseAdapter. Each injectMembers call takes a
 * ComponentRepository from the provider and assigns it to the adapter's package-visible field.
 * create and the constructor only store the provider, so no repository is requested until
 * injection runs.
 */
package com.calletro.genericapp.components.adapters;

import com.calletro.genericapp.zapp.uibuilder.ComponentRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RecyclerBaseAdapter_MembersInjector implements MembersInjector<RecyclerBaseAdapter> {
  private final Provider<ComponentRepository> componentRepositoryProvider;

  public RecyclerBaseAdapter_MembersInjector(Provider<ComponentRepository> componentRepositoryProvider) {  
    this.componentRepositoryProvider = componentRepositoryProvider;
  }

  public static MembersInjector<RecyclerBaseAdapter> create(Provider<ComponentRepository> componentRepositoryProvider) {
      return new RecyclerBaseAdapter_MembersInjector(componentRepositoryProvider);
  }

  @Override
  public void injectMembers(RecyclerBaseAdapter instance) {  
    injectComponentRepository(instance, componentRepositoryProvider.get());
  }

  public static void injectComponentRepository(RecyclerBaseAdapter instance, ComponentRepository componentRepository) {  
    instance.componentRepository = componentRepository;
  }
}
