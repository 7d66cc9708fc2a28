/*
 * Builds the selector family of views directly from hand-made ComponentMetaData, with no backend,
 * and checks what each one renders. The cases are a plain selector's current section and chooser
 * dialog row, a sticky selector in RTL, a tab selector's strip and pager, a section picker's tabs,
 * and a TabSelectorFragment that places an image above a sticky selector. withSections gives each
 * selector two LIST children titled News and Sport, and chooserRow opens the chooser and reads one
 * row. The component and holders builders come from ComponentStylesLayoutsTest.
 */
package com.calletro.genericapp.components.views;

import static com.calletro.genericapp.components.views.ComponentStylesLayoutsTest.component;
import static com.calletro.genericapp.components.views.ComponentStylesLayoutsTest.holders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calletro.genericapp.R;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.model.ComponentMetaData.ComponentType;
import com.calletro.genericapp.fragments.TabSelectorFragment;
import com.calletro.genericapp.views.PagerSlidingTabStrip;
import com.calletro.util.AppData;
import com.calletro.util.serialization.SerializationUtils;
import com.calletro.util.ui.CustomTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SelectorsLayoutsTest {

    /**
     * The sections are added in the order News, then Sport, so any reversal in the expectations
     * below comes from the view, not from this data.
     */
    private static ComponentMetaData withSections(ComponentType type, String layout) {
        ComponentMetaData selector = component(type, layout, "cell_1");
        for (String title : new String[] {"News", "Sport"}) {
            ComponentMetaData section = component(ComponentType.LIST, "LIST_01", "cell_1");
            section.setTitle(title);
            selector.addComponent(section);
        }
        return selector;
    }

    private static String chooserRow(View selector, int position) {
        // Clicking the container opens the chooser dialog, and getLatestDialog returns the one
        // shown most recently, so each call reads the dialog its own click opened.
        selector.findViewById(R.id.section_chooser_container).performClick();
        ListView rows = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
        // The row is built fresh from the adapter with a null convertView instead of being read
        // from the list, so it does not depend on the dialog's list having been laid out.
        View row = rows.getAdapter().getView(position, null, rows);
        return ((TextView) row.findViewById(R.id.section_row_text)).getText().toString();
    }

    @Test
    public void theSelectorsShowTheirSectionsChooserRowsAndTabs() {
        // Set before any selector is built, so every view below sees the same value.
        AppData.setProperty("isUIBuilder", "false");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        SelectorLayout selector = new SelectorLayout(activity, null);
        // The non-RTL selector is expected to show its first section, News, and to list Sport at
        // chooser position 1.
        selector.init(withSections(ComponentType.SELECTOR, "SELECTOR_01"));
        assertEquals("News", ((TextView) selector.findViewById(R.id.section_name)).getText().toString());
        assertEquals("Sport", chooserRow(selector, 1));

        // The same two sections with RTL set: the sticky selector shows Sport as current, but its
        // chooser row 0 is still News, so RTL changes which section is current, not the order of
        // the rows.
        ComponentMetaData rtl = withSections(ComponentType.SELECTOR, "SELECTOR_STICKY_01");
        rtl.setRTL(true);
        StickySelectorLayout sticky = new StickySelectorLayout(activity, null);
        sticky.init(rtl);
        assertEquals("Sport", ((TextView) sticky.findViewById(R.id.section_name)).getText().toString());
        assertEquals("News", chooserRow(sticky, 0));

        StickySelectorLayout tabs = new StickySelectorLayout(activity, null);
        // The TAB_SELECTOR type turns the chooser container into a PagerSlidingTabStrip, and the
        // pager holds one page per section, 2 here.
        tabs.init(withSections(ComponentType.TAB_SELECTOR, "TAB_SELECTOR_STICKY_01"));
        assertTrue(tabs.findViewById(R.id.section_chooser_container) instanceof PagerSlidingTabStrip);
        assertEquals(2, ((ViewPager) tabs.findViewById(R.id.wrapper_pager)).getAdapter().getCount());

        SectionPickerComponent picker = new SectionPickerComponent(activity);
        // A section picker with no layout or cell names, given two holders and starting position
        // 0.
        picker.init(component(ComponentType.SECTION_PICKER, null, null), holders("News", "Sport"), 0);
        // Called directly because no loader delivers the holders here; the tab count is read only
        // after it.
        picker.onHoldersDataLoaded();
        assertEquals(2, ((CustomTabLayout) picker.findViewById(R.id.tabLayout)).getTabCount());

        ComponentMetaData showSelector = withSections(ComponentType.SELECTOR, "SELECTOR_STICKY_01");
        // A category-sourced sticky selector; together with the category id put below, it sets the
        // fragment up to show its promoted image.
        showSelector.setSourceType(ComponentMetaData.DataSourceType.CATEGORY);
        Bundle args = new Bundle();
        // The fragment takes its metadata as JSON strings under these argument keys.
        args.putString("metadata_json_key", SerializationUtils.toJson(showSelector));
        args.putString("show_smartphone_image_promoted_metadata",
                SerializationUtils.toJson(component(ComponentType.IMAGE_VIEW, "IMAGE_VIEW_01", "cell_1")));
        args.putString("category_data_source_id", "cat1");
        TabSelectorFragment show = new TabSelectorFragment();
        show.setArguments(args);
        // commitNow runs the transaction at once so the fragment has a view, and the idle that
        // follows runs whatever that view posted to the main looper.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, show).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(show.getView().findViewById(R.id.image_component) instanceof ImageViewComponent);
        assertTrue(show.getView().findViewById(R.id.image_view_container) != null);
        assertTrue(show.getView().findViewById(R.id.sticky_selector_component) instanceof StickySelectorLayout);
    }
}
