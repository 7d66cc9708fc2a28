/*
 * Re-exports selected resource ids of the app's R under grouped nested classes, so root and
 * navigation code refers to them through AppResources. Each constant just holds the R field of the
 * same name.
 */
package com.calletro.zapproot;

/**
 * Resource ids of the root and navigation classes, by name, taken from the app's R.
 * Styleable holds style ids (for obtainStyledAttributes).
 */
public final class AppResources {

    /**
     * Attribute ids, for reading values from a view's AttributeSet or styled attributes.
     */
    public static final class Attr {
        public static final int customtypeface = R.attr.customtypeface;
    }

    /**
     * Dimension ids. Resolve them through Resources, for example getDimensionPixelSize, to get
     * pixels for the current density.
     */
    public static final class Dimen {
        public static final int side_menu_side_padding = R.dimen.side_menu_side_padding;
        public static final int top_bar_button_image_height = R.dimen.top_bar_button_image_height;
        public static final int top_bar_height = R.dimen.top_bar_height;
    }

    /**
     * Drawable ids for the toolbar and drawer icons and selectors; resolve them through Resources
     * or a context to get the drawable.
     */
    public static final class DrawableRes {
        public static final int icon_default_button = R.drawable.icon_default_button;
        public static final int navigation_drawer_selector = R.drawable.navigation_drawer_selector;
        public static final int toolbar_default_back = R.drawable.toolbar_default_back;
        public static final int toolbar_default_button_icon = R.drawable.toolbar_default_button_icon;
        public static final int toolbar_default_hamburger = R.drawable.toolbar_default_hamburger;
        public static final int top_bar_drawer_toggle = R.drawable.top_bar_drawer_toggle;
        public static final int up_arrow_selector = R.drawable.up_arrow_selector;
    }

    /**
     * View ids, for use with findViewById on inflated views.
     */
    public static final class Id {
        public static final int action_icon = R.id.action_icon;
        public static final int action_icon_container = R.id.action_icon_container;
        public static final int action_menu_view = R.id.action_menu_view;
        public static final int content_frame = R.id.content_frame;
        public static final int drawer_item_progress_bar = R.id.drawer_item_progress_bar;
        public static final int drawer_list_item_arrow = R.id.drawer_list_item_arrow;
        public static final int drawer_list_item_icon = R.id.drawer_list_item_icon;
        public static final int drawer_search_box = R.id.drawer_search_box;
        public static final int logo = R.id.logo;
        public static final int navigation_list_stub = R.id.navigation_list_stub;
        public static final int search_text_box = R.id.search_text_box;
        public static final int title = R.id.title;
        public static final int title_and_logo_container = R.id.title_and_logo_container;
        public static final int toolbar = R.id.toolbar;
        public static final int top_bar_icon = R.id.top_bar_icon;
    }

    /**
     * Layout ids for inflating the toolbar, side menu and navigation list variants.
     */
    public static final class Layout {
        public static final int drag_n_drop_navigation_list = R.layout.drag_n_drop_navigation_list;
        public static final int legacy_toolbar_center_aligned_style = R.layout.legacy_toolbar_center_aligned_style;
        public static final int legacy_toolbar_inner_screen = R.layout.legacy_toolbar_inner_screen;
        public static final int legacy_toolbar_main_screen = R.layout.legacy_toolbar_main_screen;
        public static final int navbar_button = R.layout.navbar_button;
        public static final int react_menu_layout = R.layout.react_menu_layout;
        public static final int side_menu = R.layout.side_menu;
        public static final int simple_navigation_list = R.layout.simple_navigation_list;
        public static final int two_level_navigation_list = R.layout.two_level_navigation_list;
        public static final int two_sided_top_bar_base_layout = R.layout.two_sided_top_bar_base_layout;
        public static final int uibuilder_toolbar = R.layout.uibuilder_toolbar;
    }

    /**
     * These are string resource ids, not color ids, even though the names describe colors and
     * backgrounds. Read the values with getString and interpret them in the caller.
     */
    public static final class StringRes {
        public static final int navigation_drawer_background = R.string.navigation_drawer_background;
        public static final int navigation_drawer_item_selected_background = R.string.navigation_drawer_item_selected_background;
        public static final int navigation_drawer_item_selected_color = R.string.navigation_drawer_item_selected_color;
        public static final int navigation_drawer_item_unselected_color = R.string.navigation_drawer_item_unselected_color;
        public static final int navigation_drawer_separator_color = R.string.navigation_drawer_separator_color;
    }

    /**
     * Style ids from R.style, despite the class name. Pass them where a style resource is
     * expected, not where an index into a styleable array is expected.
     */
    public static final class Styleable {
        public static final int SideMenuText = R.style.SideMenuText;
        public static final int SideMenuTextSelected = R.style.SideMenuTextSelected;
    }
}
