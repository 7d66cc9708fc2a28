/*
 * Parses a small Atom document with DefaultAtomFeedParser. It checks the feed's title, id, author
 * name, self link and two entries, and that each entry takes the feed title as its feed name. It
 * also checks that a document with a non-Atom root gives an empty feed rather than an exception.
 * The test runs on a plain Application.
 */
package com.calletro.atom.parser;

import static org.junit.Assert.assertEquals;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.atom.model.APAtomFeed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // CustomApp joins the build later
public class DefaultAtomFeedParserTest {

    /**
     * The unknown element has a nested child and sits between known elements. The parser must skip
     * that whole subtree and still read the entries after it. The second entry has only a title
     * and an id.
     */
    private static final String FEED = "<feed xmlns=\"http://www.w3.org/2005/Atom\">"
            + "<title>News</title><id>f1</id><author><name>Desk</name></author>"
            + "<link rel=\"self\" href=\"http://h.example/feed\"/><unknown><x>skip</x></unknown>"
            + "<entry><title>First</title><id>e1</id><summary>Sum</summary>"
            + "<link rel=\"alternate\" href=\"http://h.example/e1\" type=\"text/html\"/></entry>"
            + "<entry><title>Second</title><id>e2</id></entry></feed>";

    @Test
    public void fillsTheFeedAndItsEntriesAndGivesEachEntryTheFeedTitle() {
        APAtomFeed feed = DefaultAtomFeedParser.getInstance().parseFeed(FEED);
        assertEquals("News", feed.getTitle());
        assertEquals("f1", feed.getId());
        assertEquals("Desk", feed.getAuthor());
        // The author comes back as the name text, and the link as the href of the rel="self"
        // element.
        assertEquals("http://h.example/feed", feed.getLink().getHref());
        assertEquals(2, feed.getEntries().size());
        APAtomEntry first = feed.getEntries().get(0);
        assertEquals("First", first.getTitle());
        assertEquals("Sum", first.getSummary());
        assertEquals("http://h.example/e1", first.getLink().getHref());
        // The entry holds no title of the feed's own, so its feed name must be copied from the
        // enclosing feed.
        assertEquals("News", first.getAtomFeedName());
        assertEquals("e2", feed.getEntries().get(1).getId());
    }

    @Test
    public void aDocumentThatIsNotAFeedGivesAnEmptyFeed() {
        APAtomFeed feed = DefaultAtomFeedParser.getInstance().parseFeed("<rss><title>x</title></rss>");
        // An rss root still yields a feed object, with a null title and an empty, non-null entries
        // list.
        assertEquals(null, feed.getTitle());
        assertEquals(0, feed.getEntries().size());
    }
}
