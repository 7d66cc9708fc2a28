/*
 * One shared hub that every EPG scroller registers with. Each registered observer gets this hub as
 * its scroll listener and reports its own scrolls and flings back here, and the hub relays them to
 * the others. The last scroll offset and day are kept so that late registrations are brought up to
 * date. unregister() resets everything for the next screen.
 */
package com.calletro.genericapp.helpers;

import com.calletro.genericapp.interfaces.IScrollListener;
import com.calletro.genericapp.interfaces.Observer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Keeps the horizontally scrolling EPG views (time bar, time line, channel rows) in step: a scroll
 * or fling of one is applied to all others, and the shown day is broadcast to all. Views
 * registered later catch up with the last position and day.
 */
public class SlidingObservable implements IScrollListener {

    private static SlidingObservable instance;

    private final List<Observer> observers = new ArrayList<>();
    /**
     * -1 means no scroll has been seen yet; register() replays only offsets of 0 or more.
     */
    private int lastScrollX = -1;
    private Date lastPageDate;

    public static synchronized SlidingObservable getInstance() {
        if (instance == null) {
            instance = new SlidingObservable();
        }
        return instance;
    }

    public void register(Observer observer) {
        // Null and repeat registrations are ignored, so an observer never gets each event twice.
        if (observer == null || observers.contains(observer)) return;
        observers.add(observer);
        observer.setScrollListener(this);
        // The stored day is replayed before the stored offset, and the offset is applied without
        // animation.
        if (lastPageDate != null) observer.updatePageState(lastPageDate);
        if (lastScrollX >= 0) observer.updateScrollPosition(lastScrollX, false);
    }

    /** Drops every observer, e.g. when the EPG screen goes away. */
    public void unregister() {
        observers.clear();
        lastScrollX = -1;
        lastPageDate = null;
    }

    public void notifyScrollChange(int scrollX, boolean animated) {
        lastScrollX = scrollX;
        // Iterating a copy lets an observer register, or clear the hub, from inside its callback
        // without a ConcurrentModificationException.
        for (Observer observer : new ArrayList<>(observers)) {
            observer.updateScrollPosition(scrollX, animated);
        }
    }

    public void notifyPageChange(Date pageDate) {
        lastPageDate = pageDate;
        for (Observer observer : new ArrayList<>(observers)) {
            observer.updatePageState(pageDate);
        }
    }

    @Override
    public void onScrollChanged(Observer source, int scrollX) {
        lastScrollX = scrollX;
        for (Observer observer : new ArrayList<>(observers)) {
            // The source already shows this offset, so it is skipped; unlike notifyScrollChange,
            // the others are never animated here.
            if (observer != source) observer.updateScrollPosition(scrollX, false);
        }
    }

    @Override
    public void onFling(Observer source, int velocityX) {
        // Flings are relayed but not stored, so a later registration catches up only with offsets
        // reported through onScrollChanged or notifyScrollChange.
        for (Observer observer : new ArrayList<>(observers)) {
            if (observer != source) observer.horizontalFling(velocityX);
        }
    }
}
