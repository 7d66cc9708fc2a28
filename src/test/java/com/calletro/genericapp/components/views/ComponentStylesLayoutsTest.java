/*
 * Builds one component of each kind in an AppCompatActivity, each from a style that names its
 * component layout and cell layout. It checks that the chosen layout holds the expected view id or
 * child count. component() and holders() build the metadata and items and are public so other
 * tests can use them. shown() sets each component as the content view and idles the looper so
 * lists and grids lay out their children. The @Before step sets isUIBuilder to "false" and toggles
 * the favourite state of one holder before the activity is built.
 */
package com.calletro.genericapp.components.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.calletro.genericapp.R;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.model.ComponentMetaData.ComponentType;
import com.calletro.genericapp.components.styles.ComponentStyle;
import com.calletro.genericapp.utils.ImageHoldersUtil;
import com.calletro.loader.image.ImageLoader.ImageHolder;
import com.calletro.util.AppData;
import com.calletro.util.FavoritesClientUtil;
import com.calletro.util.ui.APWebView;

import it.sephiroth.android.library.widget.HListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ComponentStylesLayoutsTest {

    /**
     * A fresh activity is built before each test.
     */
    private Activity activity;

    @Before
    public void hostWithStyleTables() {
        AppData.setProperty("isUIBuilder", "false");
        // holders() numbers from 0 on each call, so this holder has the same id, id-0, as the
        // first item of every list the test builds.
        FavoritesClientUtil.toggleFavoriteState(holders("Festival Opens").get(0));
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Every component gets two columns; cell may be null, as for the web view and the composite
     * screen.
     */
    public static ComponentMetaData component(ComponentType type, String layout, String cell) {
        ComponentMetaData metaData = new ComponentMetaData(type);
        ComponentStyle style = new ComponentStyle();
        style.setComponentLayout(layout);
        style.setCellLayoutName(cell);
        // With two columns, the grid's two holders fit in a single row.
        style.setNumOfColumns(2);
        metaData.setComponentStyle(style);
        return metaData;
    }

    public static ArrayList<ImageHolder> holders(String... titles) {
        ArrayList<ImageHolder> holders = new ArrayList<>();
        for (String title : titles) {
            // The id comes from the list size before the add: titles "A", "B" give id-0 and id-1;
            // the third argument is always an empty string.
            ImageHolder holder = new ImageHolder(title, "id-" + holders.size(), "");
            // Every holder is marked as cell type VOD.
            holder.setExtension("cell type", "VOD");
            holders.add(holder);
        }
        return holders;
    }

    private <T extends View> T shown(T view) {
        // Replaces the previous content view, so only one component is shown at a time; full width
        // and 1200 px of height give the lists and grids room to lay out their items.
        activity.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1200));
        // Idling runs the pending layout pass that creates the child views counted below.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    @Test
    public void theStyleTablesGiveEachComponentItsLayout() {
        // Each pair maps a carousel style to the name of the pager id its layout must contain.
        String[][] carousels = {{"CAROUSEL_01", "pager"}, {"CAROUSEL_SINGLE_PAGE", "pager_single_page"},
                {"CAROUSEL_MULTI_PAGE", "pager_multi_page"}, {"CAROUSEL_VERTICAL", "vertical_pager"}};
        for (String[] style : carousels) {
            CarouselLayout carousel = new CarouselLayout(activity);
            carousel.init(component(ComponentType.CAROUSEL, style[0], "cell_1"), holders("Festival Opens", "Night Market"));
            shown(carousel);
            // getIdentifier returns 0 for an unknown name, so a pager id name missing from the
            // resources also fails the assertion below, which reports the style.
            int pagerId = activity.getResources().getIdentifier(style[1], "id", activity.getPackageName());
            assertNotNull(style[0], carousel.findViewById(pagerId));
            assertNotNull(style[0], carousel.createCarousel());
        }

        RecyclerListLayout recyclerList = new RecyclerListLayout(activity, null);
        recyclerList.init(component(ComponentType.RECYCLER_VIEW, "LIST_01", "cell_1"), holders("Festival Opens"));
        shown(recyclerList);
        // One holder gives one laid-out row.
        assertEquals(1, ((RecyclerView) recyclerList.findViewById(R.id.listV)).getChildCount());

        ListLayout list = new ListLayout(activity, null);
        list.init(component(ComponentType.LIST, "LIST_02", "cell_1"), holders("Night Market"));
        shown(list);
        assertEquals(1, ((ListView) list.findViewById(R.id.listV)).getChildCount());

        GridLayout grid = new GridLayout(activity, null);
        grid.init(component(ComponentType.GRID, "GRID_01", "cell_1"), holders("Harbour Run", "City Choir"));
        shown(grid);
        // Two holders give two cells.
        assertEquals(2, ((GridView) grid.findViewById(R.id.gridV)).getChildCount());

        DoubleColumnLayout doubleColumn = new DoubleColumnLayout(activity, null);
        doubleColumn.init(component(ComponentType.DOUBLE_COLUMN, "DOUBLE_COLUMN_01", "cell_1"), holders("Left Story", "Right Story"));
        shown(doubleColumn);
        // Of the two holders, the right-hand column shows one.
        assertEquals(1, ((RecyclerView) doubleColumn.findViewById(R.id.rhs)).getChildCount());

        ImageViewComponent imageView = new ImageViewComponent(activity);
        imageView.init(component(ComponentType.IMAGE_VIEW, "IMAGE_VIEW_01", "cell_1"));
        // Loading any image holder, here one built from an empty string, must put exactly one
        // child into the image container.
        imageView.load(ImageHoldersUtil.createImageHolder(""));
        assertEquals(1, ((ViewGroup) imageView.findViewById(R.id.image_view_container)).getChildCount());

        WebViewComponent webView = new WebViewComponent(activity);
        // No cell layout, since a web view component has no cells.
        webView.init(component(ComponentType.WEB_VIEW, "WEB_VIEW_01", null));
        assertTrue(webView.findViewById(R.id.web_view) instanceof APWebView);

        // The horizontal composite style uses an HListView for its rows and the other uses a
        // ListView.
        for (String style : new String[] {"COMPOSITE_LIST_01", "COMPOSITE_LIST_HORIZONTAL_01"}) {
            ComponentMetaData row = component(ComponentType.LIST, "LIST_01", "cell_1");
            // The row is a preloaded-data LIST and is added as the composite screen's only child
            // component.
            row.setSourceType(ComponentMetaData.DataSourceType.PRELOADED_DATA);
            ComponentMetaData screen = component(ComponentType.COMPOSITE_COMPONENT_LIST, style, null);
            screen.addComponent(row);
            CompositeComponentListLayout composite = new CompositeComponentListLayout(activity);
            composite.init(screen);
            composite.load();
            shown(composite);
            View rows = composite.findViewById(R.id.list);
            // The adapter is read from whichever list type the style inflated; a count of 1 means
            // the single row was added.
            assertEquals(style, 1, (rows instanceof HListView ? ((HListView) rows).getAdapter() : ((ListView) rows).getAdapter()).getCount());
        }
    }
}
