/*
 * Holds one settings list row as immutable values set by the constructor. A row is either a
 * section header or an item, and the tag gives the item's settings kind. The description and
 * APCategory travel with the row for whoever opens it.
 */
package com.calletro.genericapp.helpers;

import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.model.APCategory;

/** A row of the settings list: a section header (isCategoty) or an item with its settings kind. */
public class HeaderTemplate {

    private final String name;
    private final boolean isCategory;
    private final GenericAppConstants.SettingsCategory tag;
    private final String description;
    private final APCategory category;

    public HeaderTemplate(String name, boolean isCategory, GenericAppConstants.SettingsCategory tag,
                          String description, APCategory category) {
        this.name = name;
        this.isCategory = isCategory;
        this.tag = tag;
        this.description = description;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    /** True for a section header row. */
    public boolean isCategoty() {
        return isCategory;
    }

    public GenericAppConstants.SettingsCategory getTag() {
        return tag;
    }

    public String getDescription() {
        return description;
    }

    public APCategory getCategory() {
        return category;
    }
}
