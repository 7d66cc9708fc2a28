/*
 * Phone version of the photo album, shown as a paged carousel. populateScreen hides the progress
 * bar, cuts holders down to the first 10, and binds an ImagePagerAdapter whose instantiateItem
 * builds each page from the holder and atom entry at that position. Each page fills its text
 * through populateCell, loads a scaled image, and updates its share buttons. A page indicator is
 * attached when the layout has one.
 */
package com.calletro.genericapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.genericapp.R;
import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.utils.ImageHoldersUtil;
import com.calletro.genericapp.views.ShareButtonsView;
import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.image.ImagePagerAdapter;
import com.calletro.util.ui.AutoScrollPager;
import com.calletro.views.CustomPagerIndicator;

import java.util.ArrayList;

public class PhotoGallerySmartphoneFragment extends PhotoGalleryFragment {
    AutoScrollPager pager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
 
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }


    //=================== POPULATE GALLERY =============================//
    @Override
    public void populateScreen() {
        // The progress bar is hidden even when the screen is detached or the feed has no images.
        galleryView.findViewById(R.id.progress_bar).setVisibility(View.GONE);

        if ((getActivity() != null) && (holders.size() > 0)) {
        	
        	// Keep only the first gallery_limit items in the list
        	int gallery_limit = 10;
        	// Only holders is trimmed. photoEntries keeps every entry, but the pager reads
        	// positions 0 to 9 only, so both lists stay aligned for those positions.
        	removeCarouselItems(gallery_limit);
        	        	
            pager = (AutoScrollPager)galleryView.findViewById(R.id.pager);
            // The cast works because the base class creates holders as an ArrayList.
            ImagePagerAdapter adapter = new ImagePagerAdapter(getActivity(), (ArrayList<ImageLoader.ImageHolder>) holders) {
                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                	
                    ImageLoader.ImageHolder imageHolder = holders.get(position);
                    // Get the current APAtomEntry (e.g. the AP <atom:entry>
                    APAtomEntry entry = photoEntries.get(position);

                    // use LayoutInflater to convert the XML layout to a view
                    View itemView = inflater.inflate(
                            R.layout.photo_gallery_cell_fragment_layout, container, false);

                    // A fresh holder built from the entry supplies the page's text and image. The
                    // feed holder is used only to find the image view id and the feed name.
                    ImageLoader.ImageHolder atomImageHolder = ImageHoldersUtil.createAtomEntryImageHolder(entry, null,
                            "thumbnail");
                    populateCell(atomImageHolder, itemView);

                    // locate the ImageView in the itemView to which we need to display the image
                    ImageView imageView = (ImageView) itemView
                            .findViewById(ComponentsUtil.getImageViewId(imageHolder));

                    // The page is added to the container only when the image view exists.
                    // Otherwise it is returned without being attached.
                    if (imageView != null) {
                        container.addView(itemView);

                        // download the image and load it into imageView in background
                        ComponentsUtil.loadScaledImage(getActivity(), imageView, atomImageHolder);
                    }
                    
    				ShareButtonsView shareButtonsLayout = (ShareButtonsView) itemView.findViewById(R.id.share_buttons_layout);
					if (shareButtonsLayout != null) {
						shareButtonsLayout.updateEntry(getActivity(), entry, 
								imageHolder.getExtension("atom_feed_name_key"));
					}
					

                    return itemView;
                }

            };
            pager.setAdapter(adapter);
            CustomPagerIndicator indicator = (CustomPagerIndicator)galleryView.findViewById(R.id.indicator);
            if (indicator != null) {
            	indicator.setViewPager(pager, false);
            }

        }
    }

	/**
	 * Removes the element at index size again and again until only size items remain. For example,
	 * 14 holders with size 10 gives 4 passes, each removing index 10, which leaves 10 items. With
	 * size or fewer items, max_value is zero or negative and the loop does not run.
	 */
	private void removeCarouselItems(int size) {
		int max_value = holders.size() - size;
		for (int i =0; i < max_value; i++) {
			holders.remove(size);
		}
	}
}
