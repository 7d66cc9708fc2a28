/*
 * Holds a single compile-time string constant, the channels order category id key.
 */
package com.calletro.genericapp.contstants;

public class ChannelConstants {
    public static final String CHANNELS_ORDER_CATEGORY_ID = "channels_order_category_id";
}
