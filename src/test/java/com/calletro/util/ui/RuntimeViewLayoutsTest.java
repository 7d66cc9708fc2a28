/*
 * Smoke-tests that several custom views inflate their layouts under an AppCompat activity:
 * countdown, loader, tooltip, Twitter search, a custom tab view, and a refresh bubble shown over a
 * component. For each one, a view known to be in its layout is looked up by id.
 */
package com.calletro.util.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletro.R;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.styles.ComponentStyle;
import com.calletro.genericapp.components.views.ComponentLayout;
import com.calletro.genericapp.components.views.refreshBubble.RefreshBubble;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RuntimeViewLayoutsTest {

    @Test
    public void theCountdownLoaderTooltipTabTwitterAndRefreshViewsInflateTheirLayouts() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        assertNotNull((TextView) new CountdownView(activity, null).findViewById(R.id.countdown_seconds_number));
        assertNotNull((ImageView) new ActivityLoaderView(activity, null).findViewById(R.id.preloader_image));
        assertNotNull(ToolTip.getInstance(activity).findViewById(R.id.twitter_container));
        assertNotNull((TextView) new TwitterSearchView(activity).findViewById(R.id.twitter_search_view_title));

        CustomTabLayout tabs = new CustomTabLayout(activity);
        TabLayout.Tab tab = tabs.newTab();
        // The tab's custom view is inflated from the layout id that the CustomTabLayout reports,
        // then set on the tab by hand.
        tab.setCustomView(activity.getLayoutInflater().inflate(tabs.getTabCustomViewId(), null));
        assertTrue(tab.getCustomView().findViewById(R.id.title) instanceof TextView);

        // An anonymous subclass with an empty load gives the bubble a bare component to attach to.
        ComponentLayout component = new ComponentLayout(activity) {
            @Override
            public void load() {
            }
        };
        // A default ComponentStyle is set on the metadata before the bubble is built from it.
        ComponentMetaData metaData = new ComponentMetaData();
        metaData.setComponentStyle(new ComponentStyle());
        new RefreshBubble(activity, component, metaData).show();
        // show is expected to add the bubble's layout into the component, so its container is
        // looked up through the component and not through the activity.
        assertEquals(View.VISIBLE, component.findViewById(R.id.refresh_bubble_container).getVisibility());
        assertNotNull((TextView) component.findViewById(R.id.refresh_bubble_title));
    }
}
