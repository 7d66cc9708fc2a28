/*
 * Picks where a family is read from: the file-backed store or the in-memory cache store. Both
 * share one FamilyCache, and the file store writes each family it loads into that cache, so a
 * later create for the same id can use the memory store.
 */
package com.calletro.genericapp.zapp.uibuilder.repository.datastore;

import android.content.Context;

import com.calletro.genericapp.zapp.uibuilder.cache.FamilyCache;
import com.calletro.genericapp.zapp.uibuilder.file.FamilyXmlFileApi;

import org.simpleframework.xml.core.Persister;

public class FamilyDataStoreFactory {

    private final Context context;
    private final FamilyCache familyCache;
    private final Persister persister;

    FamilyDataStoreFactory(Context context,
                           FamilyCache familyCache,
                           Persister persister) {

        this.context = context;
        this.familyCache = familyCache;
        this.persister = persister;
    }

    /**
     * Create {@link FamilyDataStore} from a familyId.
     */
    public FamilyDataStore create(String familyId) {
        FamilyDataStore familyDataStore;
        // The file store is used when the whole cache is expired or this id is not cached;
        // otherwise the cache serves it.
        if (familyCache.isExpired() || !familyCache.isCached(familyId)) {
            familyDataStore = createFileDataStore();
        } else {
            familyDataStore = new FamilyMemoryDataStore(familyCache);
        }

        return familyDataStore;
    }

    public FamilyDataStore createFileDataStore(){
        // A new FamilyXmlFileApi and store are built on every call, sharing only the context,
        // persister and cache.
        final FamilyXmlFileApi familyXmlFileApi = new FamilyXmlFileApi(context, persister);
        return new FamilyFileDataStore(familyXmlFileApi, familyCache);

    }
}
