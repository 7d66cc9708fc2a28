/*
 * Parses a page JSON object holding one post, with one like and one comment, into FBFeed and
 * checks that the post and its comment expose their fields. Posts and comments are both read as
 * FBPost, with different JSON field names feeding the same getters.
 */
package com.calletro.util.facebook.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FBFeedTest {

    @Test
    public void readsThePagesPostsWithTheirLikesAndComments() throws Exception {
        FBFeed feed = new FBFeed(new JSONObject("{\"id\":\"9\",\"name\":\"Page\",\"feed\":{\"data\":[{\"id\":\"9_1\",\"message\":\"Hi\","
                + "\"created_time\":\"2019-05-01T12:00:00+0000\",\"from\":{\"id\":\"3\",\"name\":\"Ann\",\"picture\":{\"data\":{\"url\":\"http://p/a.jpg\"}}},"
                + "\"likes\":{\"data\":[{\"id\":\"4\",\"name\":\"Bob\"}],\"summary\":{\"total_count\":12,\"has_liked\":true}},"
                + "\"comments\":{\"data\":[{\"id\":\"c1\",\"message\":\"Yes\",\"from\":{\"id\":\"4\",\"name\":\"Bob\"},\"like_count\":2,\"user_likes\":false}]}}]}}"));

        assertEquals("Page", feed.getName());
        FBPost post = feed.getPosts().get(0);
        assertEquals("9_1", post.getId());
        assertEquals("Ann", post.getUserName());
        assertEquals("http://p/a.jpg", post.getUserPicture());
        // The like number comes from likes.summary.total_count, 12, not from the single entry in
        // likes.data.
        assertEquals(12, post.getLikeNumber());
        // isUserLike reads the summary's has_liked.
        assertTrue(post.isUserLike());
        assertEquals("Bob", post.getFBModelLikes().getItems().get(0).getName());
        FBPost comment = post.getComments().get(0);
        assertEquals("Yes", comment.getMessage());
        // For a comment the same getters read like_count and user_likes.
        assertEquals(2, comment.getLikeNumber());
        assertFalse(comment.isUserLike());
    }
}
