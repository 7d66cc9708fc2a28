/*
 * Checks that GenericSetBaseFragment inflates the right view class for each component type. Each
 * ComponentMetaData is serialized to JSON and passed under metadata_json_key. The fragment
 * replaces the previous one in the content frame, and the main looper is drained so posted work
 * finishes before the view is inspected. A favorite is toggled on one holder before the activity
 * is built, and most components are marked with the PRELOADED_DATA source.
 */
package com.calletro.genericapp.fragments.base;

import static com.calletro.genericapp.components.views.ComponentStylesLayoutsTest.component;
import static com.calletro.genericapp.components.views.ComponentStylesLayoutsTest.holders;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.calletro.genericapp.R;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.model.ComponentMetaData.ComponentType;
import com.calletro.genericapp.components.model.DynamicRowsMetaData;
import com.calletro.genericapp.components.views.CarouselLayout;
import com.calletro.genericapp.components.views.CompositeComponentListLayout;
import com.calletro.genericapp.components.views.DoubleColumnLayout;
import com.calletro.genericapp.components.views.DynamicComponentListLayout;
import com.calletro.genericapp.components.views.GridLayout;
import com.calletro.genericapp.components.views.ImageViewComponent;
import com.calletro.genericapp.components.views.RecyclerListLayout;
import com.calletro.genericapp.components.views.TabSwipeLayout;
import com.calletro.genericapp.components.views.WebViewComponent;
import com.calletro.model.APAccount;
import com.calletro.util.AppData;
import com.calletro.util.FavoritesClientUtil;
import com.calletro.util.serialization.SerializationUtils;
import com.calletro.util.ui.CustomTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ComponentFragmentsLayoutsTest {

    /**
     * Assigned in the test before the first shown() call, which needs it to host each fragment.
     */
    private AppCompatActivity activity;

    /**
     * Builds the metadata with component() using the cell_1 cell layout, then switches its source
     * to PRELOADED_DATA.
     */
    private static ComponentMetaData favorites(ComponentType type, String layout) {
        ComponentMetaData metaData = component(type, layout, "cell_1");
        metaData.setSourceType(ComponentMetaData.DataSourceType.PRELOADED_DATA);
        return metaData;
    }

    private View shown(ComponentMetaData metaData) {
        Bundle args = new Bundle();
        args.putString("metadata_json_key", SerializationUtils.toJson(metaData));
        GenericSetBaseFragment fragment = new GenericSetBaseFragment();
        fragment.setArguments(args);
        // replace rather than add, so only the newest fragment is in the content frame. commitNow
        // creates its view synchronously.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        // Runs the tasks queued on the main looper so the component's view is in place before it
        // is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getView();
    }

    @Test
    public void eachComponentFragmentInflatesItsLayoutAroundItsLoadedComponent() {
        // The account is set before the favorite toggle and before any fragment is shown.
        AppData.getInstance().setAccount(new APAccount());
        FavoritesClientUtil.toggleFavoriteState(holders("Festival Opens").get(0));
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        assertTrue(shown(favorites(ComponentType.RECYCLER_VIEW, "component_list_default"))
                .findViewById(R.id.components_list) instanceof RecyclerListLayout);
        assertTrue(shown(favorites(ComponentType.GRID, "component_grid_default"))
                .findViewById(R.id.components_list) instanceof GridLayout);
        assertTrue(shown(favorites(ComponentType.CAROUSEL, "component_carousel_01"))
                .findViewById(R.id.carousel_layout) instanceof CarouselLayout);
        assertTrue(shown(favorites(ComponentType.DOUBLE_COLUMN, "component_double_column_01"))
                .findViewById(R.id.double_column) instanceof DoubleColumnLayout);

        // The composite has no cell layout of its own and a single list child.
        ComponentMetaData composite = component(ComponentType.COMPOSITE_COMPONENT_LIST, "component_composite_list_default", null);
        composite.addComponent(favorites(ComponentType.LIST, "component_list_default"));
        assertTrue(shown(composite).findViewById(R.id.components_list) instanceof CompositeComponentListLayout);

        // There is one dynamic row. Its children are added as carousel, image and web view, but
        // cells 0, 1 and 2 hold image, carousel and web view. The assertions below fix that
        // placement, not the order the children were added.
        ComponentMetaData dynamic = component(ComponentType.DYNAMIC_COMPONENT_LIST, "component_composite_list_default", null);
        DynamicRowsMetaData rows = new DynamicRowsMetaData();
        rows.addRowMetaData(new DynamicRowsMetaData.DynamicRowMetaData("component_dynamic_row_01", 0.5f, 3, null));
        dynamic.setDynamicRowsMetaData(rows);
        dynamic.addComponent(favorites(ComponentType.CAROUSEL, "component_carousel_01"));
        dynamic.addComponent(favorites(ComponentType.IMAGE_VIEW, "component_imageview_01"));
        dynamic.addComponent(favorites(ComponentType.WEB_VIEW, "component_webview_01"));
        View dynamicRoot = shown(dynamic);
        assertTrue(dynamicRoot.findViewById(R.id.components_list) instanceof DynamicComponentListLayout);
        assertTrue(dynamicRoot.findViewById(R.id.cell_container_0) instanceof ImageViewComponent);
        assertTrue(dynamicRoot.findViewById(R.id.cell_container_1) instanceof CarouselLayout);
        assertTrue(dynamicRoot.findViewById(R.id.cell_container_2) instanceof WebViewComponent);

        // isUIBuilder is set to false before the tab swipe component is shown.
        AppData.setProperty("isUIBuilder", "false");
        // A tab swipe with one LIST child inflates the swipe layout, its tab strip and a pager.
        ComponentMetaData tabSwipe = favorites(ComponentType.TAB_SWIPE, "TAB_SWIPE_01");
        tabSwipe.addComponent(favorites(ComponentType.LIST, "LIST_01"));
        View tabs = shown(tabSwipe);
        assertTrue(tabs.findViewById(R.id.components_tab_swipe) instanceof TabSwipeLayout);
        assertTrue(tabs.findViewById(R.id.tabLayout) instanceof CustomTabLayout);
        assertTrue(tabs.findViewById(R.id.pager) instanceof ViewPager);
    }
}
