/*
 * Runs DefaultLegacyToolbarPlugin three ways on screens that hold only a toolbar ViewStub: a main
 * toolbar with a title and one search action, an inner toolbar with its action icon container, and
 * the center-aligned style chosen through the plugin model's configuration. The metadata holds one
 * search item with empty style and assets, so the test covers layouts and not styling.
 */
package com.calletro.zapproot.toolbar.defaults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletro.loader.image.ImageLoader;
import com.calletro.plugin_manager.Plugin;
import com.calletro.zapproot.R;
import com.calletro.zapproot.datatype.NavigationMenuItem;
import com.calletro.zapproot.datatype.NavigationMenuViewHolder;
import com.calletro.zapproot.model.NavigationAssets;
import com.calletro.zapproot.model.NavigationStyle;
import com.calletro.zapproot.model.ToolbarNavigationMetaData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ToolbarLayoutsTest {

    /** A screen whose layout holds the toolbar stub, as the app's root layouts do. */
    private static AppCompatActivity screen() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme_NoActionBar);
        AppCompatActivity activity = controller.setup().get();
        // The stub carries the toolbar id, so configureToolbar can find it through the
        // R.id.toolbar passed to it.
        ViewStub stub = new ViewStub(activity);
        stub.setId(R.id.toolbar);
        activity.setContentView(stub);
        return activity;
    }

    @Test
    public void theLegacyMainInnerAndCenteredToolbarsInflateWithTheirTitleAndButtons() {
        NavigationMenuViewHolder search = new NavigationMenuViewHolder();
        search.navigationMenuItem = new NavigationMenuItem(NavigationMenuItem.Type.SEARCH);
        search.defaultImageHolder = new ImageLoader.ImageHolder("");
        // Only the first list gets an item; that search entry should become the toolbar's single
        // action.
        ToolbarNavigationMetaData metaData = new ToolbarNavigationMetaData(Collections.singletonList(search),
                Collections.emptyList(), NavigationStyle.EMPTY_NAVIGATION_STYLE, NavigationAssets.EMPTY_NAVIGATION_ASSETS, "");
        DefaultLegacyToolbarPlugin leftAligned = new DefaultLegacyToolbarPlugin();

        AppCompatActivity main = screen();
        // The fourth argument chooses the main toolbar (true) or an inner one (false), and the
        // calls at this line and at the inner-toolbar setup compare the two.
        Toolbar mainToolbar = leftAligned.configureToolbar(main, metaData, R.id.toolbar, true, null);
        // The click callback does nothing; only the created action view is checked.
        leftAligned.createOptionMenu(main, mainToolbar, null, metaData, null, true, item -> { });
        leftAligned.setTitle(mainToolbar, "Home");
        // Idling the main looper lets posted menu and title work finish before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Home", ((TextView) mainToolbar.findViewById(R.id.title)).getText().toString());
        ActionMenuView actions = (ActionMenuView) mainToolbar.findViewById(R.id.action_menu_view);
        // The search item is expected to appear as an ImageView action view inside the toolbar's
        // ActionMenuView.
        assertTrue(actions.getMenu().getItem(0).getActionView() instanceof ImageView);

        AppCompatActivity inner = screen();
        Toolbar innerToolbar = leftAligned.configureToolbar(inner, metaData, R.id.toolbar, false, null);
        assertNotNull(innerToolbar.findViewById(R.id.action_icon_container));

        // Putting center_aligned under layout_style in a plugin model switches the plugin to its
        // centered layout. A second plugin instance is used, so the left-aligned one keeps its
        // default.
        Plugin centerAligned = new Plugin();
        centerAligned.configuration.put("layout_style", "center_aligned");
        DefaultLegacyToolbarPlugin centered = new DefaultLegacyToolbarPlugin();
        centered.setPluginModel(centerAligned);
        Toolbar centeredToolbar = centered.configureToolbar(screen(), metaData, R.id.toolbar, true, null);
        centered.setTitle(centeredToolbar, "News");
        assertEquals("News", ((TextView) centeredToolbar.findViewById(R.id.title)).getText().toString());
    }
}
