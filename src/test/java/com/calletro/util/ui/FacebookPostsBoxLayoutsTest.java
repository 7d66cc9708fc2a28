/*
 * Builds the Facebook drawer and its post box in code, opens the box for page 9 and hands it a
 * parsed one-post feed, then checks the inflated views: the page name, the post's message and like
 * label, the comment field that the comment button reveals, the comment row, and the audience
 * filter list with its alert and checkbox. Views are looked up by resource name through OSUtil, so
 * the test depends on the names the layouts use.
 */
package com.calletro.util.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calletro.util.FacebookUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.facebook.model.FBFeed;
import com.facebook.FacebookSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FacebookPostsBoxLayoutsTest {

    /**
     * One page with one post and one comment; the test expects has_liked true to make the like
     * button read Unlike. Because the only comment is also the last child, its last-child
     * separator should show.
     */
    static final String FEED = "{\"id\":\"9\",\"name\":\"Festival Page\",\"feed\":{\"data\":[{\"id\":\"9_1\",\"message\":\"Festival opens downtown\","
            + "\"created_time\":\"2019-05-01T12:00:00+0000\",\"from\":{\"id\":\"3\",\"name\":\"Ann\"},"
            + "\"likes\":{\"data\":[],\"summary\":{\"total_count\":12,\"has_liked\":true}},"
            + "\"comments\":{\"data\":[{\"id\":\"c1\",\"message\":\"See you there\",\"created_time\":\"2019-05-01T13:00:00+0000\","
            + "\"from\":{\"id\":\"4\",\"name\":\"Bob\"},\"like_count\":2,\"user_likes\":false}]}}]}}";

    @Test
    public void theDrawersPostsBoxShowsAPageWithItsPostAndCommentRowsAndItsAudienceFilter() throws Exception {
        // as the SDK's init provider does in the merged app
        FacebookSdk.setApplicationId(FacebookUtil.getCurrentFBAppId());
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The drawer and the box get fixed ids and are nested in code, the way XML inflation would
        // nest them.
        FacebookDrawer drawer = new FacebookDrawer(activity, null);
        drawer.setId(id("facebox"));
        APFacebookPostBox box = new APFacebookPostBox(activity, null);
        box.setId(id("fb_post_box"));
        drawer.addView(box, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Called by hand because nothing was inflated, and only once the box is already the
        // drawer's child.
        drawer.onFinishInflate();
        activity.setContentView(drawer);

        // The feed is not loaded: after the box is opened for the page id, the parsed result goes
        // straight to onTaskComplete.
        FacebookDrawer.openPostsBox(activity, "9");
        box.onTaskComplete(new FBFeed(new JSONObject(FEED)));

        assertEquals("Festival Page", text(box, "pageName"));
        ExpandableListView list = (ExpandableListView) box.findViewById(id("post_list"));
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Group views are posts and child views are their comments; a null convertView makes the
        // adapter build a fresh row.
        View post = adapter.getGroupView(0, true, null, list);
        assertEquals("Festival opens downtown", text(post, "message"));
        assertEquals("Unlike", text(post, "do_like"));
        assertNotNull((EditText) post.findViewById(id("comment_text")));
        // Clicking do_comment should make comment_content visible.
        post.findViewById(id("do_comment")).performClick();
        assertEquals(View.VISIBLE, post.findViewById(id("comment_content")).getVisibility());
        View comment = adapter.getChildView(0, 0, true, null, list);
        assertEquals("See you there", text(comment, "message"));
        assertEquals(View.VISIBLE, comment.findViewById(id("lastChildSeparator")).getVisibility());

        ListView filters = (ListView) box.findViewById(id("fb_filter_list"));
        // Position 1 of the filter list is expected to be the friends-only audience. Clicking it
        // should show the alert and swap the filters icon.
        View friendsOnly = filters.getAdapter().getView(1, null, filters);
        assertEquals("Friends only", ((TextView) friendsOnly).getText().toString());
        filters.performItemClick(friendsOnly, 1, 1);
        assertEquals(View.VISIBLE, box.findViewById(id("fb_filter_alert")).getVisibility());
        // getCreatedFromResId on the shadow drawable gives the resource an image was loaded from,
        // so icons are compared by resource id, not by pixels.
        assertEquals(OSUtil.getDrawableResourceIdentifier("fb_filter_friends"), drawableOf(box, "filters"));
        box.findViewById(id("fb_filter_checkbox")).performClick();
        assertEquals(OSUtil.getDrawableResourceIdentifier("fb_filter_checkbox_selected"), drawableOf(box, "fb_filter_checkbox"));
    }

    /**
     * Resolves ids by name through OSUtil instead of through R fields.
     */
    private static int id(String name) {
        return OSUtil.getResourceId(name);
    }

    private static int drawableOf(View parent, String name) {
        return shadowOf(((ImageView) parent.findViewById(id(name))).getDrawable()).getCreatedFromResId();
    }

    private static String text(View parent, String name) {
        return ((TextView) parent.findViewById(id(name))).getText().toString();
    }
}
