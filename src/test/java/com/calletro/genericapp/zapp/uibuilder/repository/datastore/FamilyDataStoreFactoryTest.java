/*
 * FamilyDataStoreFactory picks a store per family name from the shared FamilyCache. With nothing
 * cached it returns a file store; once that store has produced the family, a later create for the
 * same name returns a memory store. The cache is made fresh here, so nothing cached beforehand can
 * affect the result.
 */
package com.calletro.genericapp.zapp.uibuilder.repository.datastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calletro.genericapp.zapp.uibuilder.cache.FamilyCache;
import com.calletro.genericapp.zapp.uibuilder.cache.FamilyMemoryCache_Factory;
import com.calletro.genericapp.zapp.uibuilder.model.FamilyEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.simpleframework.xml.core.Persister;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // CustomApp joins the build later
public class FamilyDataStoreFactoryTest {

    @Test
    public void aFamilyIsReadFromItsFileOnceThenServedFromTheCache() {
        FamilyCache cache = FamilyMemoryCache_Factory.newFamilyMemoryCache();
        FamilyDataStoreFactory factory = new FamilyDataStoreFactory(RuntimeEnvironment.getApplication(), cache, new Persister());

        // The getFamily call on this file store is what fills the cache, so the second create
        // depends on it having run first.
        FamilyDataStore first = factory.create("FAMILY_1");
        assertTrue(first instanceof FamilyFileDataStore);
        FamilyEntity family = first.getFamily("FAMILY_1").blockingFirst();

        FamilyDataStore second = factory.create("FAMILY_1");
        assertTrue(second instanceof FamilyMemoryDataStore);
        // The memory store must return an equal family, with its nested component and cell data
        // intact.
        assertEquals(family, second.getFamily("FAMILY_1").blockingFirst());
        assertEquals("cell_1", second.getFamily("FAMILY_1").blockingFirst()
                .getComponentList().get("GRID").getCell("CELL_1").getLayoutId());
        // Caching is per name: FAMILY_2 was never read, so it still gets a file store.
        assertTrue(factory.create("FAMILY_2") instanceof FamilyFileDataStore);
    }
}
