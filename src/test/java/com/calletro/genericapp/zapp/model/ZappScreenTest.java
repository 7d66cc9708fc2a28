/*
 * Covers two parts of ZappScreen parsing. DataSource maps a raw type string to a
 * ZappDataSourceType. HashMapDeserializer turns screen JSON into typed UI components and also
 * keeps the top-level fields in screenMap.
 */
package com.calletro.genericapp.zapp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calletro.genericapp.zapp.model.ZappScreen.ZappComponentType;
import com.calletro.genericapp.zapp.model.ZappScreen.ZappDataSourceType;
import com.google.gson.GsonBuilder;

import org.junit.Test;

public class ZappScreenTest {

    /**
     * Sets the raw string and reads back the enum, so each assertion below goes through the
     * mapping done between setDataSourceType and getDataSourceType.
     */
    private static ZappDataSourceType typeOf(String raw) {
        ZappScreen.DataSource source = new ZappScreen.DataSource();
        source.setDataSourceType(raw);
        return source.getDataSourceType();
    }

    @Test
    public void theDataSourceTypeIsChosenFromTheRawTypeIgnoringCase() {
        // The same type is chosen with or without the calletro_ prefix and in either letter case.
        // 'rss' also maps to ATOM_FEED, and null gives a null type rather than an error.
        assertEquals(ZappDataSourceType.COLLECTION, typeOf("calletro_collection"));
        assertEquals(ZappDataSourceType.COLLECTION, typeOf("collection"));
        assertEquals(ZappDataSourceType.CATEGORY, typeOf("CALLETRO_CATEGORY"));
        assertEquals(ZappDataSourceType.WEB_URL, typeOf("web_url"));
        assertEquals(ZappDataSourceType.ATOM_FEED, typeOf("CALLETRO_ATOM_FEED"));
        assertEquals(ZappDataSourceType.ATOM_FEED, typeOf("rss"));
        assertNull(typeOf(null));
    }

    @Test
    public void aRiverScreenGetsTypedComponentsAndKeepsItsRawMap() {
        String json = "{'id':'home','home':true,'extra':3,'ui_components':["
                + "{'component_type':'hero','data':{'source':'col1','type':'CALLETRO_COLLECTION'}},"
                + "{'component_type':'segmented_control'},{'component_type':'no_such_type'}]}";
        // The deserializer only takes effect once it is registered on this Gson instance, and
        // Gson's parser accepts the single-quoted JSON used here.
        ZappScreen screen = new GsonBuilder()
                .registerTypeAdapter(ZappScreen.class, new ZappScreen.HashMapDeserializer())
                .create().fromJson(json, ZappScreen.class);

        assertEquals("home", screen.screenId);
        // Components are typed from their raw names: 'hero' becomes CAROUSEL and
        // 'segmented_control' becomes SECTION_PICKER. An unknown name leaves the type null instead
        // of failing the whole screen.
        assertEquals(ZappComponentType.CAROUSEL, screen.uiComponents.get(0).type);
        assertEquals(ZappDataSourceType.COLLECTION, screen.uiComponents.get(0).dataSource.getDataSourceType());
        assertEquals(ZappComponentType.SECTION_PICKER, screen.uiComponents.get(1).type);
        assertNull(screen.uiComponents.get(2).type);
        // screenMap holds values as Gson reads untyped JSON, so the integer 3 comes back as the
        // Double 3.0 and home comes back as a Boolean.
        assertEquals(3.0, screen.screenMap.get("extra"));
        assertEquals(true, screen.screenMap.get("home"));
    }
}
