package com.calletro.genericapp.zapp.uibuilder.repository.datastore;

import com.calletro.genericapp.zapp.uibuilder.cache.FamilyCache;
import com.calletro.genericapp.zapp.uibuilder.file.FamilyFileApi;
import com.calletro.genericapp.zapp.uibuilder.model.FamilyEntity;

import io.reactivex.b.e;
import io.reactivex.c_2;

/**
 * Loads families through the file API and stores every loaded family in the cache.
 */
public class FamilyFileDataStore implements FamilyDataStore {
    private final FamilyFileApi familyFileApi;
    private final FamilyCache familyCache;

    FamilyFileDataStore(FamilyFileApi familyFileApi, FamilyCache familyCache){
        this.familyFileApi = familyFileApi;
        this.familyCache = familyCache;
    }

    @Override
    public c_2<FamilyEntity> getFamily(String familyId) {
        // The cache is written as a side effect when the family is emitted, so later create calls
        // can use the memory store.
        return this.familyFileApi.getFamily(familyId)
                .a(saveToCacheAction);
    }

    private final e<FamilyEntity> saveToCacheAction = new e<FamilyEntity>() {
        @Override
        public void accept(FamilyEntity family) throws Exception {
            FamilyFileDataStore.this.familyCache.put(family);
        }
    };
}
