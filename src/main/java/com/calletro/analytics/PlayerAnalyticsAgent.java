/*
 * Contract for per-player analytics agents: init binds an untyped player and arguments, streaming
 * starts with a video type and later stops, and tearDown ends the agent; EventName gives each of
 * these steps its string name.
 */
package com.calletro.analytics;

public abstract class PlayerAnalyticsAgent {
    /**
        This method must be override and used for initialization current player analytics agent
     */
    public abstract void init(Object player, Object args);

    public abstract void startStreaming(String videoType);
    public abstract void stopStreaming();
    public abstract void tearDown();

    /**
     * Player events names
     */
    public enum EventName {
        INIT("init"),
        TEAR_DOWN("tearDown"),
        START_STREAMING("startStreaming"),
        STOP_STREAMING("stopStreaming");

        private final String name;

        EventName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
