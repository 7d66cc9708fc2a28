package com.calletro.genericapp.fragments.schedule_timer;

/** Told each time a screen's refresh interval has passed. */
public interface ScheduleTimerI {

    /** debugFlag asks for an immediate rebuild instead of offering a refresh. */
    void timeout(boolean debugFlag);
}
