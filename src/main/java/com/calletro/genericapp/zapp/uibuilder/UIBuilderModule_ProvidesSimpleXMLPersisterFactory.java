/*
 * Dagger factory for the Simple XML Persister, delegating every request to the module's static
 * provider method.
 */
package com.calletro.genericapp.zapp.uibuilder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.simpleframework.xml.core.Persister;

public final class UIBuilderModule_ProvidesSimpleXMLPersisterFactory
    implements Factory<Persister> {
  /**
   * Holds no state, so one shared instance serves every caller.
   */
  private static final UIBuilderModule_ProvidesSimpleXMLPersisterFactory INSTANCE =
      new UIBuilderModule_ProvidesSimpleXMLPersisterFactory();

  @Override
  public Persister get() {
    // Each call builds a new Persister, because the module method constructs one per call.
    return Preconditions.checkNotNull(
        UIBuilderModule.providesSimpleXMLPersister(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Persister> create() {
    return INSTANCE;
  }

  public static Persister proxyProvidesSimpleXMLPersister() {
    return UIBuilderModule.providesSimpleXMLPersister();
  }
}
