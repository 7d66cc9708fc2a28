/*
 * Loads a family definition from the app's assets. getFamily returns a cold Observable that, on
 * each subscription, opens the asset named after the family with an .xml suffix, parses it with
 * the Simple XML Persister into a FamilyEntity, and emits it once before completing. Failures
 * reach subscribers as FamilyParsingException through onError.
 */
package com.calletro.genericapp.zapp.uibuilder.file;

import android.content.Context;

import com.calletro.genericapp.zapp.uibuilder.exceptions.FamilyParsingException;
import com.calletro.genericapp.zapp.uibuilder.model.FamilyEntity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.InputStream;

import org.simpleframework.xml.core.Persister;

public class FamilyXmlFileApi implements FamilyFileApi {

    private final Context context;
    private final Persister persister;

    public FamilyXmlFileApi(Context context, Persister persister) {
        this.context = context;
        this.persister = persister;
    }

    @Override
    public Observable<FamilyEntity> getFamily(final String familyName) {
        return Observable.create(new ObservableOnSubscribe<FamilyEntity>() {
            @Override
            public void subscribe(ObservableEmitter<FamilyEntity> emitter)
                    throws Exception {
                try {
                    // For example, familyName "cards" opens the asset cards.xml; a missing asset
                    // throws here and is reported below as a parsing error.
                    InputStream familyInputStream = getContext().getAssets().open(familyName + ".xml");
                    FamilyEntity familyEntity = parseXMLInputStream(familyInputStream);
                    // A null result is reported as FAMILY_NOT_FOUND rather than emitted, since
                    // RxJava rejects null values.
                    if(familyEntity != null) {
                        emitter.onNext(familyEntity);
                        emitter.onComplete();
                    } else {
                        emitter.onError(new FamilyParsingException(FamilyParsingException.FAMILY_NOT_FOUND));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(new FamilyParsingException(FamilyParsingException.PARSING_ERROR));
                }
            }
        });
    }

    private FamilyEntity parseXMLInputStream(InputStream familyInputStream) throws Exception {
        // Persister.read maps the XML onto FamilyEntity's annotated fields and throws on malformed
        // or mismatched XML.
        return persister.read(FamilyEntity.class, familyInputStream);
    }

    public Context getContext() {
        return context;
    }
}
