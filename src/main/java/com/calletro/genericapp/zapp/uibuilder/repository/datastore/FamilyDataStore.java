package com.calletro.genericapp.zapp.uibuilder.repository.datastore;

import com.calletro.genericapp.zapp.uibuilder.model.FamilyEntity;

import io.reactivex.c_2;

/**
 * Source of family entities looked up by family id.
 */
public interface FamilyDataStore {

    c_2<FamilyEntity> getFamily(String familyId);
}
