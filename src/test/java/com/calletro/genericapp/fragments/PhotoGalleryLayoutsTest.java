/*
 * Opens the photo gallery on a phone and then on a tablet, and also the full-screen image screen.
 * Two inline Atom feeds are parsed: a gallery entry that the gallery activity is launched with,
 * and a one-photo feed that loaded() places directly in the fragment instead of loading it. Each
 * screen is reached in the same way. The code under test starts an activity from caller, and
 * start() builds the intent that Robolectric recorded. The screens list and an account are set up
 * before any activity is built.
 */
package com.calletro.genericapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calletro.activities.FullScreenImageActivity;
import com.calletro.atom.model.APAtomEntry;
import com.calletro.atom.model.APAtomFeed;
import com.calletro.atom.parser.DefaultAtomFeedParser;
import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.SideMenuLayoutsTest;
import com.calletro.genericapp.activities.PhotoGalleryAtomActivity;
import com.calletro.genericapp.adapters.PhotoGalleryPagerAdapter;
import com.calletro.genericapp.utils.ImageHoldersUtil;
import com.calletro.model.APAccount;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.ui.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhotoGalleryLayoutsTest {

    private static final String GALLERIES = "<feed><title>Photos</title><entry><title>Harbour</title><id>g1</id>"
            + "<calletro:type value=\"image_gallery\"/><content type=\"feed\" src=\"http://127.0.0.1:9/harbour.xml\"/></entry></feed>";
    /**
     * One image entry whose thumbnail media item has the key "thumbnail", the same key that
     * loaded() passes to ImageHoldersUtil.
     */
    private static final String PHOTOS = "<feed><title>Harbour</title><entry><title>Harbour at dawn</title><id>p1</id>"
            + "<summary>Boats</summary><updated>2026-12-01T06:00:00Z</updated><calletro:type value=\"image\"/>"
            + "<calletro:mediaGroup type=\"thumbnail\"><calletro:mediaItem src=\"http://127.0.0.1:9/p1.jpg\" key=\"thumbnail\"/>"
            + "</calletro:mediaGroup></entry></feed>";

    @Test
    public void thePhoneAndTabletGalleriesTheirCellsAndTheFullScreenImageInflateWithTheirViews() {
        APAtomEntry gallery = DefaultAtomFeedParser.getInstance().parseFeed(GALLERIES).getEntries().get(0);
        APAtomFeed photos = DefaultAtomFeedParser.getInstance().parseFeed(PHOTOS);
        // A single home screen with no UI components.
        SideMenuLayoutsTest.loadScreens("[{'id':'home','home':true,'ui_components':[]}]");
        APAccount account = new APAccount();
        account.setId("acc1");
        AppData.getInstance().setAccount(account);
        // A bare activity that only serves as the source of launches. Every screen under test is
        // read back from its shadow.
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        FragmentActivity phone = openGallery(caller, gallery);
        assertEquals("Photos", ((TextView) phone.findViewById(R.id.title)).getText().toString());
        // After loaded() runs, the fragment holds exactly one holder and one entry, so the pager
        // has a single page at index 0.
        PhotoGallerySmartphoneFragment pages = (PhotoGallerySmartphoneFragment) loaded(phone, photos);
        ViewPager pager = (ViewPager) pages.galleryView.findViewById(R.id.pager);
        // instantiateItem adds the page to the pager itself, and assertSame confirms it was
        // attached there.
        View page = (View) pager.getAdapter().instantiateItem(pager, 0);
        assertSame(pager, page.getParent());
        assertEquals("Harbour at dawn", ((TextView) page.findViewById(R.id.atom_photo_gallery_item_primary_text)).getText().toString());

        // This records a third started intent on caller. start() takes the next recorded intent,
        // so each launch must be followed by exactly one start().
        FullScreenImageActivity.showImage(caller, "http://127.0.0.1:9/p1.jpg");
        Activity fullScreen = start(caller);
        assertNotNull((TouchImageView) fullScreen.findViewById(OSUtil.getResourceId("image")));
        // The phone fragment's holders are copied into a new list, so this adapter does not share
        // the fragment's list.
        View fullScreenPage = (View) new PhotoGalleryPagerAdapter(fullScreen, new ArrayList<>(pages.holders))
                .instantiateItem(new ViewPager(fullScreen), 0);
        assertNotNull((ImageView) fullScreenPage.findViewById(OSUtil.getResourceId("image")));

        // From here on, activities inflate the tablet layout. The same caller and gallery entry
        // are reused.
        RuntimeEnvironment.setQualifiers("w1280dp-h800dp-xlarge-land-xhdpi");
        FragmentActivity tablet = openGallery(caller, gallery);
        PhotoGalleryTabletFragment thumbnails = (PhotoGalleryTabletFragment) loaded(tablet, photos);
        ListView list = (ListView) tablet.findViewById(R.id.image_thumbnail_list);
        assertNotNull((ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.photo_gallery_image_cell));
        // After populateScreen, the tablet fragment has the first thumbnail, index 0, as its
        // selection.
        assertEquals(0, thumbnails.lastSelectedItem);
    }

    /**
     * Launches the gallery with the entry, a title and a second label, then builds the activity
     * that the launch recorded.
     */
    private static FragmentActivity openGallery(Activity caller, APAtomEntry gallery) {
        PhotoGalleryAtomActivity.launchPhotoGalleryActivity(caller, gallery, "Photos", "Gallery");
        return (FragmentActivity) start(caller);
    }

    /** Hands the fragment the photo feed as its feed loader does, and returns it. */
    private static PhotoGalleryFragment loaded(FragmentActivity activity, APAtomFeed photos) {
        // The fragment is looked up by its frame. holders.addAll appends, so this relies on each
        // activity having a fresh fragment.
        PhotoGalleryFragment fragment = (PhotoGalleryFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.photo_gallery_fragment_frame);
        fragment.holders.addAll(ImageHoldersUtil.createAtomFeedImageHolders(photos, new String[] {"thumbnail"}));
        // The entries must be set before populateScreen, which fills the screen from both holders
        // and entries.
        fragment.photoEntries = photos.getEntries();
        fragment.populateScreen();
        return fragment;
    }

    private static Activity start(Activity caller) {
        // Robolectric removes the intent from the queue it returns. If nothing was started, next
        // is null and the following line throws NullPointerException.
        Intent next = shadowOf(caller).getNextStartedActivity();
        try {
            // The activity class named in the intent is built with that same intent, so its extras
            // reach it.
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            // Turns a missing class into a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }
}
