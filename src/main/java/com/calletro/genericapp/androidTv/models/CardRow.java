/*
 * Holds one row's title, its cards and the feed they came from; every row reports the same type.
 */
package com.calletro.genericapp.androidTv.models;

import com.calletro.atom.model.APAtomFeed;

import java.util.ArrayList;
import java.util.List;

/** A row of cards made from an Atom feed; rows of one type share a presenter. */
public class CardRow {

    /** The only row type: every row is a list of cards. */
    public static final int TYPE_DEFAULT = 0;

    private String title;
    /**
     * Starts empty, and setCards replaces null with a new empty list, so getCards never returns
     * null.
     */
    private List<Card> cards = new ArrayList<>();
    private APAtomFeed entry;

    public int getType() {
        // Fixed: the type depends on neither the feed nor the cards.
        return TYPE_DEFAULT;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Card> getCards() {
        return cards;
    }

    public void setCards(List<Card> cards) {
        this.cards = cards == null ? new ArrayList<Card>() : cards;
    }

    public APAtomFeed getEntry() {
        return entry;
    }

    public void setEntry(APAtomFeed entry) {
        this.entry = entry;
    }
}
