/*
 * Lets code outside the app's own module reach the app's generated R ids by name. Each nested
 * class copies the ids of one kind into public static final fields, and callers read them from
 * here instead of from R. Nothing is computed: every value is whatever R holds for that name.
 * Adding a resource use means adding a field in the matching nested class. A renamed or removed
 * resource breaks the build here.
 */
package com.calletro;

/**
 * Resource ids the shared classes use, by name, taken from the app's R.
 */
public final class AppResourceIds {

    /**
     * Animation ids from R.anim, read by name like the rest.
     */
    public static final class Anim {
        public static final int dock_right_exit = R.anim.dock_right_exit;
        public static final int nothing = R.anim.nothing;
    }

    /**
     * Drawable, DrawableIds, Drawables and drawable all hold R.drawable ids and differ only in
     * name, so check each one before adding a field that may already exist.
     */
    public static final class Drawable {
        public static final int playlistcore_ic_fast_white = R.drawable.playlistcore_ic_fast_white;
        public static final int playlistcore_ic_pause_white = R.drawable.playlistcore_ic_pause_white;
        public static final int playlistcore_ic_play_arrow_white = R.drawable.playlistcore_ic_play_arrow_white;
        public static final int playlistcore_ic_rewind_white = R.drawable.playlistcore_ic_rewind_white;
    }

    public static final class DrawableIds {
        public static final int cake = R.drawable.cake;
        public static final int cake_reverse = R.drawable.cake_reverse;
        public static final int player_favorite_active_selector = R.drawable.player_favorite_active_selector;
        public static final int player_favorite_not_active_selector = R.drawable.player_favorite_not_active_selector;
        public static final int player_pause_btn = R.drawable.player_pause_btn;
        public static final int player_play_btn = R.drawable.player_play_btn;
    }

    public static final class Drawables {
        public static final int carousel_selected_indicator = R.drawable.carousel_selected_indicator;
        public static final int carousel_unselected_indicator = R.drawable.carousel_unselected_indicator;
    }

    /**
     * Layout id; the same name also appears as a view id in ResourceIds, and the two are different
     * ids.
     */
    public static final class LayoutIds {
        public static final int full_react_native_screen = R.layout.full_react_native_screen;
    }

    /**
     * View ids from R.id; the lowercase id class below holds more of them.
     */
    public static final class ResourceIds {
        public static final int full_react_native_screen = R.id.full_react_native_screen;
        public static final int cake_animation = R.id.cake_animation;
        public static final int controls_container = R.id.controls_container;
        public static final int media_controller = R.id.media_controller;
        public static final int play_pause = R.id.play_pause;
        public static final int player_button = R.id.player_button;
        public static final int player_favorites = R.id.player_favorites;
        public static final int react_root_view = R.id.react_root_view;
        public static final int replay = R.id.replay;
        public static final int stop = R.id.stop;
    }

    /**
     * Each int[] field is an attribute set passed to obtainStyledAttributes, and the int fields
     * beside it are indexes into the TypedArray it returns. For example,
     * APImageView_shouldAutoHideWhenEmpty reads that attribute from a TypedArray obtained with
     * APImageView.
     */
    public static final class Styleables {
        /**
         * The field refers to the same array object as R, not a copy, so writing into it would
         * change R's array too.
         */
        public static final int[] APImageView = R.styleable.APImageView;
        public static final int APImageView_shouldAutoHideWhenEmpty = R.styleable.APImageView_shouldAutoHideWhenEmpty;
        public static final int[] APRoundedCornerRelativeLayout = R.styleable.APRoundedCornerRelativeLayout;
        public static final int APRoundedCornerRelativeLayout_border_color = R.styleable.APRoundedCornerRelativeLayout_border_color;
        public static final int APRoundedCornerRelativeLayout_border_width = R.styleable.APRoundedCornerRelativeLayout_border_width;
        public static final int APRoundedCornerRelativeLayout_corner_radius = R.styleable.APRoundedCornerRelativeLayout_corner_radius;
        public static final int[] CustomPagerIndicator = R.styleable.CustomPagerIndicator;
        public static final int CustomPagerIndicator_margin = R.styleable.CustomPagerIndicator_margin;
        public static final int CustomPagerIndicator_pagerIndicatorHeight = R.styleable.CustomPagerIndicator_pagerIndicatorHeight;
        public static final int CustomPagerIndicator_pagerIndicatorWidth = R.styleable.CustomPagerIndicator_pagerIndicatorWidth;
        public static final int CustomPagerIndicator_selectedIndicator = R.styleable.CustomPagerIndicator_selectedIndicator;
        public static final int CustomPagerIndicator_unselectedIndicator = R.styleable.CustomPagerIndicator_unselectedIndicator;
        public static final int[] View = R.styleable.View;
        public static final int View_anchor_type = R.styleable.View_anchor_type;
        public static final int View_aspect_ratio = R.styleable.View_aspect_ratio;
    }

    /**
     * Lowercase class names mirror R's own nested names, so code written against R.drawable or
     * R.id reads the same against AppResourceIds.drawable or AppResourceIds.id.
     */
    public static final class drawable {
        public static final int ic_action_share = R.drawable.ic_action_share;
        public static final int line_divider = R.drawable.line_divider;
    }

    public static final class id {
        public static final int third_party_server_custom = R.id.third_party_server_custom;
        public static final int third_party_server_custom_edittext = R.id.third_party_server_custom_edittext;
        public static final int third_party_server_development = R.id.third_party_server_development;
        public static final int third_party_server_radio_group = R.id.third_party_server_radio_group;
    }

    /**
     * Same pairing of attribute set and indexes as in Styleables, under R's lowercase name.
     */
    public static final class styleable {
        public static final int[] CenteredAnchoredCustomTextView = R.styleable.CenteredAnchoredCustomTextView;
        public static final int CenteredAnchoredCustomTextView_anchor_margin = R.styleable.CenteredAnchoredCustomTextView_anchor_margin;
        public static final int CenteredAnchoredCustomTextView_left_anchor_view = R.styleable.CenteredAnchoredCustomTextView_left_anchor_view;
        public static final int CenteredAnchoredCustomTextView_right_anchor_view = R.styleable.CenteredAnchoredCustomTextView_right_anchor_view;
    }
}
