/*
 * Builds the application-scoped object graph. A builder takes the GenericApplication, initialize
 * chains providers that end in one ComponentMetadataRepository, and each inject method hands that
 * repository to the screen manager, list layout, carousel, adapter or banner passed in. Every
 * provider except the application wrapper and the XML persister factory is wrapped in DoubleCheck,
 * so its object is created on the first get() and reused for the life of this component. The same
 * application instance also backs context().
 */
package com.calletro.genericapp.internal.di.components;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import android.content.Context;

import com.calletro.genericapp.application.GenericApplication;
import com.calletro.genericapp.components.adapters.RecyclerBaseAdapter;
import com.calletro.genericapp.components.adapters.RecyclerBaseAdapter_MembersInjector;
import com.calletro.genericapp.components.views.BannerComponent;
import com.calletro.genericapp.components.views.BannerComponent_MembersInjector;
import com.calletro.genericapp.components.views.CompositeComponentListLayout;
import com.calletro.genericapp.components.views.CompositeComponentListLayout_MembersInjector;
import com.calletro.genericapp.views.pager.CarouselAdapter;
import com.calletro.genericapp.views.pager.CarouselAdapter_MembersInjector;
import com.calletro.genericapp.zapp.ScreensManager;
import com.calletro.genericapp.zapp.ScreensManager_MembersInjector;
import com.calletro.genericapp.zapp.uibuilder.UIBuilderModule_ProvidesScreenSizeHelperFactory;
import com.calletro.genericapp.zapp.uibuilder.UIBuilderModule_ProvidesSimpleXMLPersisterFactory;
import com.calletro.genericapp.zapp.uibuilder.cache.FamilyCache;
import com.calletro.genericapp.zapp.uibuilder.cache.FamilyMemoryCache;
import com.calletro.genericapp.zapp.uibuilder.cache.FamilyMemoryCache_Factory;
import com.calletro.genericapp.zapp.uibuilder.mapper.CellDataMapper;
import com.calletro.genericapp.zapp.uibuilder.mapper.CellDataMapper_Factory;
import com.calletro.genericapp.zapp.uibuilder.mapper.ComponentDataMapper;
import com.calletro.genericapp.zapp.uibuilder.mapper.ComponentDataMapper_Factory;
import com.calletro.genericapp.zapp.uibuilder.mapper.ScreenDataMapper;
import com.calletro.genericapp.zapp.uibuilder.mapper.ScreenDataMapper_Factory;
import com.calletro.genericapp.zapp.uibuilder.mapper.ScreenSizeHelper;
import com.calletro.genericapp.zapp.uibuilder.mapper.WebUrlDecoder;
import com.calletro.genericapp.zapp.uibuilder.mapper.WebUrlDecoder_Factory;
import com.calletro.genericapp.zapp.uibuilder.repository.ComponentMetadataRepository;
import com.calletro.genericapp.zapp.uibuilder.repository.ComponentMetadataRepository_Factory;
import com.calletro.genericapp.zapp.uibuilder.repository.datastore.FamilyDataStoreFactory;
import com.calletro.genericapp.zapp.uibuilder.repository.datastore.FamilyDataStoreFactory_Factory;

public final class DaggerGenericApplicationComponent implements GenericApplicationComponent {
  /**
   * Wraps the builder's application so that provider-based factories can consume it; every get()
   * returns that same instance.
   */
  private javax.inject.Provider<GenericApplication> applicationProvider;

  private javax.inject.Provider<FamilyMemoryCache> familyMemoryCacheProvider;

  private javax.inject.Provider<FamilyDataStoreFactory> familyDataStoreFactoryProvider;

  private GenericApplication application;

  /**
   * One memoized ScreenSizeHelper is shared by the cell mapper and the screen mapper, so both
   * receive the same instance.
   */
  private javax.inject.Provider<ScreenSizeHelper> providesScreenSizeHelperProvider;

  private javax.inject.Provider<CellDataMapper> cellDataMapperProvider;

  private javax.inject.Provider<WebUrlDecoder> webUrlDecoderProvider;

  private javax.inject.Provider<ComponentDataMapper> componentDataMapperProvider;

  private javax.inject.Provider<ScreenDataMapper> screenDataMapperProvider;

  /**
   * Root of the graph that every inject helper reads; its first get() builds the data store
   * factory and the whole mapper chain beneath it.
   */
  private javax.inject.Provider<ComponentMetadataRepository>
      componentMetadataRepositoryProvider;

  /**
   * Private so that instances come only from the builder, which has already checked that an
   * application was set.
   */
  private DaggerGenericApplicationComponent(GenericApplicationComponentBuilder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new GenericApplicationComponentBuilder();
  }

  /**
   * Order matters here: each factory captures the provider objects passed to it when it is
   * created, so a provider field must be assigned before any later line passes it on. Moving the
   * cell mapper line below the component mapper line, for example, would hand that factory a null
   * provider. No graph object is made here, only providers; construction waits for the first
   * get().
   */
  private void initialize(final GenericApplicationComponentBuilder builder) {

    this.applicationProvider = InstanceFactory.create(builder.application);
    this.familyMemoryCacheProvider =
        DoubleCheck.provider(FamilyMemoryCache_Factory.create());
    // The raw double casts let the application provider serve as a Provider<Context> and the
    // memory cache provider as a Provider<FamilyCache>. The persister factory passed here is not
    // wrapped in DoubleCheck.
    this.familyDataStoreFactoryProvider =
        DoubleCheck.provider(
            FamilyDataStoreFactory_Factory.create(
                (javax.inject.Provider<Context>) (javax.inject.Provider) applicationProvider,
                (javax.inject.Provider<FamilyCache>) (javax.inject.Provider) familyMemoryCacheProvider,
                UIBuilderModule_ProvidesSimpleXMLPersisterFactory.create()));
    this.providesScreenSizeHelperProvider =
        DoubleCheck.provider(UIBuilderModule_ProvidesScreenSizeHelperFactory.create());
    this.cellDataMapperProvider =
        DoubleCheck.provider(CellDataMapper_Factory.create(providesScreenSizeHelperProvider));
    this.webUrlDecoderProvider = DoubleCheck.provider(WebUrlDecoder_Factory.create());
    this.componentDataMapperProvider =
        DoubleCheck.provider(
            ComponentDataMapper_Factory.create(cellDataMapperProvider, webUrlDecoderProvider));
    this.screenDataMapperProvider =
        DoubleCheck.provider(
            ScreenDataMapper_Factory.create(
                componentDataMapperProvider, providesScreenSizeHelperProvider));
    this.componentMetadataRepositoryProvider =
        DoubleCheck.provider(
            ComponentMetadataRepository_Factory.create(
                familyDataStoreFactoryProvider, screenDataMapperProvider));
    this.application = builder.application;
  }

  @Override
  public void inject(ScreensManager screensManager) {
    injectScreensManager(screensManager);
  }

  @Override
  public void inject(CompositeComponentListLayout compositeComponentListLayout) {
    injectCompositeComponentListLayout(compositeComponentListLayout);
  }

  @Override
  public void inject(CarouselAdapter carouselAdapter) {
    injectCarouselAdapter(carouselAdapter);
  }

  @Override
  public void inject(RecyclerBaseAdapter recyclerBaseAdapter) {
    injectRecyclerBaseAdapter(recyclerBaseAdapter);
  }

  @Override
  public void inject(BannerComponent bannerComponent) {
    injectBannerComponent(bannerComponent);
  }

  /**
   * Returns the application given to the builder, typed as a Context for dependents.
   */
  @Override
  public Context context() {
    return application;
  }

  /**
   * Each inject helper follows the same pattern. It fetches the memoized repository, which the
   * first call of any helper creates, sets it on the target through that type's members injector,
   * and returns the same object it was given.
   */
  private ScreensManager injectScreensManager(ScreensManager instance) {
    ScreensManager_MembersInjector.injectComponentRepository(
        instance, componentMetadataRepositoryProvider.get());
    return instance;
  }

  private CompositeComponentListLayout injectCompositeComponentListLayout(
      CompositeComponentListLayout instance) {
    CompositeComponentListLayout_MembersInjector.injectComponentRepository(
        instance, componentMetadataRepositoryProvider.get());
    return instance;
  }

  private CarouselAdapter injectCarouselAdapter(CarouselAdapter instance) {
    CarouselAdapter_MembersInjector.injectComponentRepository(
        instance, componentMetadataRepositoryProvider.get());
    return instance;
  }

  private RecyclerBaseAdapter injectRecyclerBaseAdapter(RecyclerBaseAdapter instance) {
    RecyclerBaseAdapter_MembersInjector.injectComponentRepository(
        instance, componentMetadataRepositoryProvider.get());
    return instance;
  }

  private BannerComponent injectBannerComponent(BannerComponent instance) {
    BannerComponent_MembersInjector.injectComponentRepository(
        instance, componentMetadataRepositoryProvider.get());
    return instance;
  }

  /**
   * Holds the single required input. Each build call makes a separate component with its own
   * memoized instances.
   */
  private static final class GenericApplicationComponentBuilder implements Builder {
    private GenericApplication application;

    @Override
    public GenericApplicationComponent build() {
      // Example: builder().build() with no application() call fails here with an
      // IllegalStateException naming the application class, before any provider exists.
      if (application == null) {
        throw new IllegalStateException(GenericApplication.class.getCanonicalName() + " must be set");
      }
      return new DaggerGenericApplicationComponent(this);
    }

    @Override
    public GenericApplicationComponentBuilder application(GenericApplication application) {
      // Rejects a null argument at once with a NullPointerException; returning this lets the calls
      // be chained.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }
  }
}
