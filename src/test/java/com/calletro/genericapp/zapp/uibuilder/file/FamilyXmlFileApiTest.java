/*
 * Reads family definitions through FamilyXmlFileApi using a Simple XML Persister. One test checks
 * a parsed family in detail. The other checks that an unknown family name ends the stream with
 * FamilyParsingException.
 */
package com.calletro.genericapp.zapp.uibuilder.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calletro.genericapp.zapp.uibuilder.exceptions.FamilyParsingException;
import com.calletro.genericapp.zapp.uibuilder.model.FamilyEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.simpleframework.xml.core.Persister;

import io.reactivex.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // CustomApp joins the build later
public class FamilyXmlFileApiTest {

    private final FamilyXmlFileApi api = new FamilyXmlFileApi(RuntimeEnvironment.getApplication(), new Persister());

    @Test
    public void readsTheFamilyTheScreensNameFromTheAssets() {
        // blockingFirst waits for the first emitted family and rethrows a stream error, so a
        // parsing failure here fails the test at once.
        FamilyEntity family = api.getFamily("FAMILY_1").blockingFirst();

        assertEquals("FAMILY_1", family.getName());
        assertEquals(1, family.getScreen("general_content").getColumnsFromCell());
        // Components are looked up by key. GRID carries its own column count and named cells, and
        // CAROUSEL must be parsed into the HeroComponent subtype.
        FamilyEntity.Component grid = family.getComponentList().get("GRID");
        assertEquals(2, grid.getColumnsFromComponent());
        assertEquals("cell_1", grid.getCell("CELL_1").getLayoutId());
        assertTrue(family.getComponentList().get("CAROUSEL") instanceof FamilyEntity.HeroComponent);
    }

    @Test
    public void aMissingFamilyIsAParsingError() {
        // test() subscribes a TestObserver, which captures the error so it can be asserted instead
        // of being thrown.
        TestObserver<FamilyEntity> observer = api.getFamily("NO_SUCH_FAMILY").test();

        observer.assertError(FamilyParsingException.class);
    }
}
