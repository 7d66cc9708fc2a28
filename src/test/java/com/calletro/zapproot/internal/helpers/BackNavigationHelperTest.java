/*
 * Checks handleBackPressedInFragmentIfNeeded on one container in four states: empty, holding a
 * plain fragment, holding a BackNavigationFragmentI that declines the press, and holding the same
 * fragment consuming it. Only the last state reports the press as handled.
 */
package com.calletro.zapproot.internal.helpers;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;

import com.calletro.zapproot.internal.liseners.BackNavigationFragmentI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BackNavigationHelperTest {

    /**
     * Its answer comes from the consume flag, so one instance covers both the declining case and
     * the consuming case.
     */
    public static class BackFragment extends Fragment implements BackNavigationFragmentI {
        boolean consume;

        @Override
        public boolean handlebBack() {
            return consume;
        }
    }

    @Test
    public void onlyAFragmentThatConsumesTheBackPressKeepsItFromTheHost() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        FrameLayout container = new FrameLayout(activity);
        // The container needs an id because fragments are added to it and the helper is given that
        // id to find them.
        container.setId(0x7f0a0001);
        activity.setContentView(container);
        FragmentManager fm = activity.getSupportFragmentManager();
        BackFragment back = new BackFragment();

        boolean empty = BackNavigationHelper.handleBackPressedInFragmentIfNeeded(fm, container.getId());
        // commitNow applies each transaction at once, so the next helper call sees the new
        // fragment without idling the looper.
        fm.beginTransaction().add(container.getId(), new Fragment()).commitNow();
        boolean plain = BackNavigationHelper.handleBackPressedInFragmentIfNeeded(fm, container.getId());
        fm.beginTransaction().replace(container.getId(), back).commitNow();
        boolean declined = BackNavigationHelper.handleBackPressedInFragmentIfNeeded(fm, container.getId());
        back.consume = true;
        boolean consumed = BackNavigationHelper.handleBackPressedInFragmentIfNeeded(fm, container.getId());

        // The four results are joined into one string, so a failure shows every outcome together.
        assertEquals("false false false true", empty + " " + plain + " " + declined + " " + consumed);
    }
}
