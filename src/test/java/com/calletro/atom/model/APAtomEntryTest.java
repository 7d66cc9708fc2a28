/*
 * Checks how APAtomEntry.getMediaUrl matches a MediaItemIdentifier against its media groups.
 * Identifier parts that are not set match any value, and the first matching item wins. Also checks
 * that getImages_json collects only the keyed image items.
 */
package com.calletro.atom.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calletro.atom.helpers.MediaItemIdentifier;

import org.junit.Test;

public class APAtomEntryTest {

    /**
     * Sets form only when it is non-null, so a null argument leaves MediaItem's default form in
     * place. Scale, key and src are always assigned, even when null.
     */
    private static APAtomEntry.MediaItem item(String form, String scale, String key, String src) {
        APAtomEntry.MediaItem item = new APAtomEntry.MediaItem();
        if (form != null) item.form = form;
        item.setScale(scale);
        item.key = key;
        item.src = src;
        return item;
    }

    @Test
    public void picksTheFirstMediaItemMatchingTheGivenPartsAndAnyValueForTheOthers() {
        APAtomEntry entry = new APAtomEntry();
        APAtomEntry.MediaGroup thumbnails = new APAtomEntry.MediaGroup();
        thumbnails.type = "thumbnail";
        thumbnails.addMediaItem(item(null, "small", null, "small.jpg"));
        thumbnails.addMediaItem(item(null, "large", null, "large.jpg"));
        APAtomEntry.MediaGroup images = new APAtomEntry.MediaGroup();
        images.type = "image";
        images.addMediaItem(item(null, null, "image_base", "base.jpg"));
        entry.addMediaGroup(thumbnails);
        entry.addMediaGroup(images);

        assertEquals("large.jpg", entry.getMediaUrl(new MediaItemIdentifier.Builder().setGroupType("thumbnail").setScale("large").build()));
        assertEquals("base.jpg", entry.getMediaUrl(new MediaItemIdentifier.Builder().setForm("image").setKey("image_base").build()));
        // Only form "image" is given, and small.jpg is the first match, in the thumbnail group. So
        // an item whose form was never set still matches "image".
        assertEquals("small.jpg", entry.getMediaUrl(new MediaItemIdentifier.Builder().setForm("image").build()));
        // No group has type "video", so nothing matches and the result is null rather than an
        // empty string.
        assertNull(entry.getMediaUrl(new MediaItemIdentifier.Builder().setGroupType("video").build()));
        // Only the item with a key appears, mapped from its key to its src. The thumbnails have no
        // key and are left out.
        assertEquals("{\"image_base\":\"base.jpg\"}", entry.getImages_json());
    }
}
