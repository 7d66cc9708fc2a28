/*
 * Parses loader responses directly from JSON strings. APCategoryLoader reads an object nested
 * under a category key, and APCollectionListLoader wraps a top-level array into one
 * APCollectionListWrapper.
 */
package com.calletro.loader.json;

import static org.junit.Assert.assertEquals;

import com.calletro.model.APCategory;
import com.calletro.model.APCollectionListWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // CustomApp joins the build later
public class APLoaderJsonTest {

    @Test
    public void aLoaderResponseFillsTheBeanUnderTheLoadersFieldName() {
        // The category sits under the key category, and its children are parsed as nested
        // categories with their own names.
        APCategory category = (APCategory) new APCategoryLoader().fromJson(
                "{\"category\":{\"id\":\"c1\",\"name\":\"News\",\"children\":[{\"id\":\"c2\",\"name\":\"Sub\"}]}}").getBean();
        assertEquals("c1", category.getId());
        assertEquals("News", category.getName());
        assertEquals("Sub", category.getChildren().get(0).getName());
    }

    @Test
    public void theCollectionListIsABareArrayWrappedInOneModel() {
        APCollectionListWrapper wrapper = (APCollectionListWrapper) new APCollectionListLoader().fromJson(
                "[{\"id\":\"home\",\"title\":\"Home\"},{\"id\":\"kids\",\"title\":\"Kids\"}]").getBean();
        assertEquals(2, wrapper.getCollectionsList().size());
        // Each collection has only a title in the JSON, yet getName returns it, so the title must
        // be read into the name.
        assertEquals("Kids", wrapper.getCollectionsList().get(1).getName());
    }
}
