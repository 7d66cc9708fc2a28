/*
 * Integer event codes passed to APMessageBroker.fireNotificationsByType, as the parent-lock
 * controller does, and handed to listeners as the eventType of onBrokerEventOccurred. Listeners
 * tell events apart by value alone, so each constant must keep a value no other constant here
 * uses, and a new type needs a fresh code.
 */
package com.calletro.msgbroker;

public interface APBrokerNotificationTypes {


    // Player message notification types
    public static final int AP_BROKER_PLAYER_STREAM_EMPTY = 268435457;
    public static final int AP_BROKER_END_USER_PROFILE_UPDATE_RESULT = 268435458;
    public static final int AP_BROKER_C2C_VERIFICATION_RESULT = 268435459;
    public static final int AP_BROKER_REDEEM_WINDOW_CLOSED = 268435460;
    public static final int AP_BROKER_STOREFRONT_PURCHASE_SUCCESS = 268435461;
    public static final int AP_BROKER_AUTHORIZATION_SUCCESS = 268435739;
    public static final int AP_BROKER_STOREFRONT_PURCHASE_FAILD = 268435462;
    /**
     * Besides being broadcast, this code is also set as the activity result code by
     * APParentLockControllerImp when parent verification does not end with RESULT_OK.
     */
    public static final int AP_BROKER_STOREFRONT_CLOSED = 268435463;
    public static final int AP_BROKER_STOREFRONT_ERROR = 268435464;
    public static final int AP_BROKER_STOREFRONT_MARKET_NOT_INITIALIZED = 268435465;


    public static final int AUDIO_SYNC_DETECTION_ON_PAYLOAD = 805306368;
    public static final int AUDIO_SYNC_DETECTION_ON_ERROR = 805306369;
    public static final int ACTIVITY_MOVED_TO_BACKGROUND = 268435479;
    public static final int AP_BROKER_FORCE_REFRESH_ACTION = 268435486;
    public static final int LOADING_SEQUENCE_RELOAD_LOCALIZATION = 268435487;
    public static final int AP_BROKER_URLSCHEME_FINISHED = 268435482;
    public static final int FACEBOOK_LOGIN_SUCCEEDED = 268435481;
    public static final int LOG_EVENT = 268435483;
    public static final int SUBSCRIPTION_PURCHASE_SUCCEEDED = 268435484;
    public static final int SWIPE_PAGE_EVENT = 268435485;
    //Ultimate
    public static final int SHOW_UlTIMATE_QUESTION = 536870933;

    //Chat
    public static final int CHAT_RECEIVED_NEW_MESSAGE = 268435536;
}
