/*
 * Reads families through the file API and stores each emitted family in the shared cache before it
 * reaches subscribers. Later lookups can then be served from memory.
 */
package com.calletro.genericapp.zapp.uibuilder.repository.datastore;

import com.calletro.genericapp.zapp.uibuilder.cache.FamilyCache;
import com.calletro.genericapp.zapp.uibuilder.file.FamilyFileApi;
import com.calletro.genericapp.zapp.uibuilder.model.FamilyEntity;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

public class FamilyFileDataStore implements FamilyDataStore {
    private final FamilyFileApi familyFileApi;
    private final FamilyCache familyCache;

    FamilyFileDataStore(FamilyFileApi familyFileApi, FamilyCache familyCache){
        this.familyFileApi = familyFileApi;
        this.familyCache = familyCache;
    }

    @Override
    public Observable<FamilyEntity> getFamily(String familyId) {
        return this.familyFileApi.getFamily(familyId)
                .doOnNext(saveToCacheAction);
    }

    /**
     * Runs for every emitted family before it is passed on; if put throws, the subscriber receives
     * an error instead of the family.
     */
    private final Consumer<FamilyEntity> saveToCacheAction = new Consumer<FamilyEntity>() {
        @Override
        public void accept(FamilyEntity family) throws Exception {
            FamilyFileDataStore.this.familyCache.put(family);
        }
    };
}
