package com.calletro.genericapp.interfaces;

/**
 * Callback for change reminder button state in program details
 */
public interface OnReminderSetListener
{
    /**
     * isSet holds the new reminder state after the button was clicked.
     */
    void onClicked(boolean isSet);
    
}
