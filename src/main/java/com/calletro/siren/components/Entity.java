/*
 * Holds a Siren entity with read-only getters and no defaults, so any getter returns null when
 * that part was never set.
 */
package com.calletro.siren.components;

import java.util.List;
import java.util.Map;

/**
 * A Siren entity: its properties, sub-entities, links and actions, as the JSON gives them.
 */
public class Entity {

    private Map<String, Object> properties;
    private List<Entity> entities;
    private List<Link> links;
    private List<Action> actions;

    public Map<String, Object> getProperties() {
        return properties;
    }

    public List<Entity> getEntities() {
        return entities;
    }

    public List<Link> getLinks() {
        return links;
    }

    public List<Action> getActions() {
        return actions;
    }
}
