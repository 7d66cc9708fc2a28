/*
 * Describes a media item to look for. It is built once through Builder, then
 * APAtomEntry.getMediaUrl asks it whether each group and each item matches.
 */
package com.calletro.atom.helpers;

import java.io.Serializable;

/**
 * Which media item to pick from an entry's media groups: group type, item form, scale and key.
 * A null part matches any value.
 */
public class MediaItemIdentifier implements Serializable {

    private final String groupType;
    private final String form;
    private final String scale;
    private final String key;

    private MediaItemIdentifier(Builder builder) {
        groupType = builder.groupType;
        form = builder.form;
        scale = builder.scale;
        key = builder.key;
    }

    public boolean matchesGroup(String type) {
        return matches(groupType, type);
    }

    public boolean matchesItem(String itemForm, String itemScale, String itemKey) {
        return matches(form, itemForm) && matches(scale, itemScale) && matches(key, itemKey);
    }

    /**
     * A null wanted part matches anything, even a null value. A set part matches ignoring case and
     * never matches null: scale "Large" matches "large" but not an item with no scale.
     */
    private static boolean matches(String wanted, String value) {
        return wanted == null || wanted.equalsIgnoreCase(value);
    }

    /**
     * Parts left unset stay null and so place no limit on the match.
     */
    public static class Builder {
        private String groupType;
        private String form;
        private String scale;
        private String key;

        public Builder setGroupType(String groupType) {
            this.groupType = groupType;
            return this;
        }

        public Builder setForm(String form) {
            this.form = form;
            return this;
        }

        public Builder setScale(String scale) {
            this.scale = scale;
            return this;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public MediaItemIdentifier build() {
            return new MediaItemIdentifier(this);
        }
    }
}
