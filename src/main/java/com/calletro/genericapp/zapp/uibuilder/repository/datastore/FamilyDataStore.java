/*
 * Source of FamilyEntity objects looked up by family id, delivered as an RxJava Observable.
 */
package com.calletro.genericapp.zapp.uibuilder.repository.datastore;

import com.calletro.genericapp.zapp.uibuilder.model.FamilyEntity;

import io.reactivex.Observable;

public interface FamilyDataStore {

    Observable<FamilyEntity> getFamily(String familyId);
}
