package com.calletro.genericapp.zapp.uibuilder.repository.datastore;

import com.calletro.genericapp.zapp.uibuilder.cache.FamilyCache;
import com.calletro.genericapp.zapp.uibuilder.model.FamilyEntity;

import io.reactivex.Observable;

/**
 * Serves families straight from the cache without touching files.
 */
public class FamilyMemoryDataStore implements FamilyDataStore {

    private final FamilyCache familyCache;

    /**
     * Construct a {@link FamilyDataStore} based on a {@link FamilyCache}.
     *
     */
    FamilyMemoryDataStore(FamilyCache familyCache) {
        this.familyCache = familyCache;
    }

    /**
     * Get an {@link io.reactivex.Observable} which will emit a {@link FamilyEntity} by its id.
     *
     * @param familyId The id used to retrieve familyEntity data.
     */
    @Override
    public Observable<FamilyEntity> getFamily(String familyId) {
        // The factory picks this store only when the id is cached and the cache has not expired.
        return this.familyCache.get(familyId);
    }
}
