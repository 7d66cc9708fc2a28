/*
 * Contract for storing family entities, finding them by name, and checking whether the whole cache
 * has expired.
 */
package com.calletro.genericapp.zapp.uibuilder.cache;

import com.calletro.genericapp.zapp.uibuilder.model.FamilyEntity;

import io.reactivex.Observable;

public interface FamilyCache {

    Observable<FamilyEntity> get(String key);

    boolean isCached(String key);

    boolean isExpired();

    void put(FamilyEntity familyEntity);
}
