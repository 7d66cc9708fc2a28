/*
 * Hosts SideBarFragment in a bare activity whose content is a FrameLayout given the content_frame
 * id, and checks that the fragment's view holds a SideBarView as its bar and a FrameLayout as its
 * content frame.
 */
package com.calletro.genericapp.androidTv.views;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.calletro.genericapp.R;
import com.calletro.genericapp.androidTv.views.widgets.SideBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class SideBarLayoutsTest {

    @Test
    public void theSideBarScreenShowsItsBarBesideTheContentFrame() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // The transaction adds the fragment into the view with this id; without it the add fails
        // with no view found for the id.
        container.setId(R.id.content_frame);
        activity.setContentView(container);

        SideBarFragment fragment = new SideBarFragment();
        // commitNow runs the transaction at once, so getView() is already set on the next lines.
        activity.getFragmentManager().beginTransaction().add(R.id.content_frame, fragment).commitNow();

        assertTrue(fragment.getView().findViewById(R.id.sidebar_container) instanceof SideBarView);
        assertTrue(fragment.getView().findViewById(R.id.sidebar_content_frame) instanceof FrameLayout);
    }
}
