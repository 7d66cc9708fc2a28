/*
 * Fixed identifier strings naming screens and controls: the generic screen, side menu, special
 * button, player screen and its play, pause, subtitles, cast and share buttons, the live drawer,
 * web view, photo album and article screens. The class is final and contains only these constants.
 */
package com.calletro.zapp_automation;

public final class CustomAccessibilityIdentifiers {
    public static final String GenericScreenId = "default_screen_accessibility_identifier";
    public static final String SideMenuScreen = "side_menu_main_container";
    public static final String SpecialButton = "special_button";
    public static final String CalletroPlayerScreenId = "calletro_player_screen";
    public static final String CalletroPlayerPlayButton = "controls_play_button";
    public static final String CalletroPlayerSubtitlesButton = "controls_subtitles_button";
    public static final String CalletroPlayerPauseButton = "controls_pause_button";
    public static final String CalletroPlayerChromecastButton = "controls_chromecast_button";
    public static final String CalletroPlayerNativeShareButton = "controls_native_share_button";
    public static final String LiveDrawerScreen = "live_drawer_screen";
    /**
     * Unlike the other values, this one uses spaces instead of underscores; changing it changes
     * the identifier every consumer sees.
     */
    public static final String LiveDrawerCloseButton = "live dismiss icon";
    public static final String WebViewScreen = "web_view_screen";
    public static final String ImageGalleryScreen = "photo_album_screen";
    public static final String ArticleScreen = "article_screen";
}
