/*
 * Contract for loading a family definition by name as an Observable.
 */
package com.calletro.genericapp.zapp.uibuilder.file;

import com.calletro.genericapp.zapp.uibuilder.model.FamilyEntity;

import io.reactivex.Observable;

public interface FamilyFileApi {

    Observable<FamilyEntity> getFamily(String familyName);
}
