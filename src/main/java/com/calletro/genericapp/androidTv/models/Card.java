/*
 * Holds what one TV row card shows (texts, images, times) along with the Atom entry it came from.
 * The setters are filled in by the code that builds cards. getType derives the click behaviour
 * from the stored entry instead of from a field of its own, so setting a different entry changes
 * the type.
 */
package com.calletro.genericapp.androidTv.models;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.atom.model.APAtomFeed;

import java.util.Date;

/** One card of a TV row, made from an Atom entry by CardsParser. */
public class Card {

    /** What a click does: a feed opens its screen, any other entry plays. */
    public enum Type {PLAYER, ZAPP_SCREEN}

    private String title;
    private String description;
    private String imageUrl;
    private String complementaryImageUrl;
    private Date startTime;
    private Date endTime;
    /**
     * Kept as the given text; nothing here derives it from the start and end times.
     */
    private String duration;
    private APAtomEntry entry;
    private String targetScreenId;

    /**
     * Reads the entry on every call, so the entry has to be set before the type is asked for. A
     * feed object or a feed-typed entry gives ZAPP_SCREEN, and anything else gives PLAYER.
     */
    public Type getType() {
        // An Atom XML feed's entries are never APAtomFeed objects: a feed entry there is one of type feed.
        return entry instanceof APAtomFeed || entry.getType() == APAtomEntry.Type.FEED ? Type.ZAPP_SCREEN : Type.PLAYER;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /** The hero image shown beside a focused card. */
    public String getComplementaryImageUrl() {
        return complementaryImageUrl;
    }

    public void setComplementaryImageUrl(String complementaryImageUrl) {
        this.complementaryImageUrl = complementaryImageUrl;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public APAtomEntry getEntry() {
        return entry;
    }

    public void setEntry(APAtomEntry entry) {
        this.entry = entry;
    }

    public String getTargetScreenId() {
        return targetScreenId;
    }

    public void setTargetScreenId(String targetScreenId) {
        this.targetScreenId = targetScreenId;
    }

    @Override
    public String toString() {
        // For example, a feed entry titled News prints Card{ZAPP_SCREEN, News}.
        return "Card{" + getType() + ", " + title + "}";
    }
}
