// Stand-in for the Urban Airship SDK (not served here): edits the channel's tags, applied together.
package com.urbanairship.push;

import java.util.HashSet;
import java.util.Set;

public class TagEditor {
    private final Set<String> tags;
    private final Set<String> toAdd = new HashSet<>();
    private final Set<String> toRemove = new HashSet<>();

    TagEditor(Set<String> tags) {
        this.tags = tags;
    }

    public TagEditor addTags(Set<String> tags) {
        toAdd.addAll(tags);
        return this;
    }

    public TagEditor removeTags(Set<String> tags) {
        toRemove.addAll(tags);
        return this;
    }

    public void apply() {
        tags.removeAll(toRemove);
        tags.addAll(toAdd);
    }
}
