// Stand-in for the Akamai media player SDK (not served here): the player's event callback.
package com.akamai.media;

public interface IPlayerEventsListener {
    boolean onPlayerEvent(int eventType);
}
