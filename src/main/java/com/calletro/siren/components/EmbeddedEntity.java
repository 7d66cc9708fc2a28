package com.calletro.siren.components;

import java.util.List;
import java.util.Map;

/**
 * Siren Embedded Entity component
 * An Entity is a URI-addressable resource that has properties and is composed of
 * collaborating sub-entities and navigational links.
 */
public class EmbeddedEntity extends Entity {

    /**
     * Describes the state of the entity.
     */
    @Override
    public Map<String, Object> getProperties() {
        // Each getter only delegates to Entity, so the returned value and its null behaviour are
        // exactly those of the superclass.
        return super.getProperties();
    }

    /**
     * Used instead of properties if the entity has any hypermedia controls.
     */
    @Override
    public List<Entity> getEntities() {
        return super.getEntities();
    }

    /*
     * A collection of items that describe navigational links, distinct from entity relationships.
     */
    @Override
    public List<Link> getLinks() {
        return super.getLinks();
    }

    /*
     * A collection of actions, each with a name and an optional title.
     */
    @Override
    public List<Action> getActions() {
        return super.getActions();
    }

}
