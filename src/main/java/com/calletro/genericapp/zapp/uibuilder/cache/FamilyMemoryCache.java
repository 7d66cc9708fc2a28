/*
 * Keeps family entities in an in-memory list for as long as this object lives, looked up by name.
 * put appends with no duplicate check, isCached scans for a name match, and get emits every stored
 * entity whose name equals the key, possibly none. isExpired always reports false, so entries are
 * never dropped by age.
 */
package com.calletro.genericapp.zapp.uibuilder.cache;

import com.calletro.genericapp.zapp.uibuilder.model.FamilyEntity;

import io.reactivex.Observable;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.Collection;

public class FamilyMemoryCache implements FamilyCache {

    private Collection<FamilyEntity> familyEntityCollection = new ArrayList<>();

    FamilyMemoryCache() {
    }

    @Override
    public Observable<FamilyEntity> get(final String key) {
        // The filter runs at subscription time, so it sees the list as it is then, not when get
        // was called.
        return Observable.fromIterable(familyEntityCollection).filter(new Predicate<FamilyEntity>() {
            @Override
            public boolean test(FamilyEntity familyEntity) {
                return familyEntity.getName().equals(key);
            }
        });
    }

    @Override
    public void put(FamilyEntity familyEntity) {
        familyEntityCollection.add(familyEntity);
    }

    @Override
    public boolean isCached(String familyName) {

        boolean isCached = false;

        for (FamilyEntity familyEntity : familyEntityCollection) {
            if (familyEntity.getName().equals(familyName)) {
                isCached = true;
            }
        }

        return isCached;
    }

    @Override
    public boolean isExpired() {
        return false;
    }
}
