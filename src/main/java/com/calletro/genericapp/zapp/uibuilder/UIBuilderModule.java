/*
 * Wires the UI builder's dependencies: each abstract method pairs an interface (component
 * repository, family file API, family cache) with the concrete class it takes as parameter, and
 * the static methods build a screen size helper and a Simple XML persister.
 */
package com.calletro.genericapp.zapp.uibuilder;

import com.calletro.genericapp.zapp.uibuilder.cache.FamilyCache;
import com.calletro.genericapp.zapp.uibuilder.cache.FamilyMemoryCache;
import com.calletro.genericapp.zapp.uibuilder.file.FamilyFileApi;
import com.calletro.genericapp.zapp.uibuilder.file.FamilyXmlFileApi;
import com.calletro.genericapp.zapp.uibuilder.mapper.ScreenSizeHelper;
import com.calletro.genericapp.zapp.uibuilder.repository.ComponentMetadataRepository;
import com.calletro.util.OSUtil;

import org.simpleframework.xml.core.Persister;

public abstract class UIBuilderModule {

    abstract ComponentRepository providesComponentRepository(ComponentMetadataRepository metaDataRepository);

    abstract FamilyFileApi providesFamilySerializer(FamilyXmlFileApi fileApi);

    abstract FamilyCache provideUserCache(FamilyMemoryCache memoryCache);

    /**
     * Tablet detection runs once per call and is handed to the helper as a fixed boolean.
     */
    static ScreenSizeHelper providesScreenSizeHelper() {
        return new ScreenSizeHelper(OSUtil.isTablet());
    }

    static Persister providesSimpleXMLPersister() {
        return new Persister();
    }
}
