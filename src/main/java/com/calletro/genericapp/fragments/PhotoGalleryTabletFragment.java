/*
 * Tablet version of the photo album, showing a thumbnail list beside one large image.
 * populateScreen binds a ThumbnailCellAdapter over holders. A click on a thumbnail borders the
 * chosen cell, hides the content while the entry's image loads into the shared image view, and
 * updates the share buttons. ThumbnailImageLoadListener shows the content again once the image
 * arrives and fills the text with populateCell. lastSelectedItem lets getView redraw the border on
 * recycled rows. After binding, a click on the first row is simulated so the first photo shows at
 * once.
 */
package com.calletro.genericapp.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.genericapp.R;
import com.calletro.genericapp.utils.ImageHoldersUtil;
import com.calletro.genericapp.views.ShareButtonsView;
import com.calletro.loader.image.ImageBaseAdapter;
import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.image.ImageLoaderListener;

import java.util.List;

public class PhotoGalleryTabletFragment extends PhotoGalleryFragment {


    ListView list;


    /**
     * A value of -1 means nothing is selected yet, so no row gets a border.
     */
    int lastSelectedItem = -1;
    /**
     * The cell view last clicked, whose border is cleared on the next click.
     */
    View lastSelectedView = null;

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
        if ((getActivity() != null) && (holders.size() > 0)) {
            // The list and share buttons are found through the activity's view tree rather than
            // galleryView, so they must be in the activity's layout by the time the feed loads.
            list = (ListView) getActivity().findViewById(R.id.image_thumbnail_list);
			
			ShareButtonsView shareLayout = (ShareButtonsView) getActivity().findViewById(R.id.share_buttons_layout);

            final ThumbnailCellAdapter adapter = new ThumbnailCellAdapter(getActivity(), holders,
                    new ImageBaseAdapter.Mapper("photo_gallery_cell_layout", R.id.photo_gallery_image_cell));

			
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    ImageLoader.ImageHolder holder = holders.get(position);
                    // Get the current APAtomEntry (e.g. the AP <atom:entry>
                    APAtomEntry entry = photoEntries.get(position);

                    // Show a border around the selected item
                    view.findViewById(R.id.border).setVisibility(View.VISIBLE);

                    // Remove the border from the previously selected cell
                    if(lastSelectedView != null) {
                        lastSelectedView.findViewById(R.id.border).setVisibility(View.GONE);
                        // This makes the list rebind its rows, and getView then sets each border
                        // from lastSelectedItem, which is updated just below.
                        adapter.notifyDataSetChanged();
                    }

                    //Keep references for UI state
                    lastSelectedItem = position;
                    lastSelectedView = view;

                    // The content stays hidden, with the progress bar visible, until the
                    // listener's onTaskComplete reverses both.
                    galleryView.findViewById(R.id.content_container).setVisibility(View.GONE);
                    galleryView.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);

                    ImageView imageView = (ImageView) galleryView.findViewById(R.id.image_view);
                    // The tag matches the one passed to ThumbnailImageLoadListener below.
                    imageView.setTag("image_view");
                    // The large image and its text come from a holder built from the entry, not
                    // from the thumbnail holder.
                    ImageLoader.ImageHolder deviceSpecificImageHolder = ImageHoldersUtil.createAtomEntryImageHolder(entry, null,
                            "thumbnail");
                    new ImageLoader(deviceSpecificImageHolder,
                            new ThumbnailImageLoadListener(imageView, "image_view", deviceSpecificImageHolder , null))
                            .loadImages();


                    // shareLayout may be null when the activity layout has no share buttons, and
                    // then the update is skipped.
                    if (shareLayout != null)  {
                        shareLayout.updateEntry(getActivity(), entry, holder.getExtension(
                                "atom_feed_name_key"));
                    }

                }
            });


        // The first cell is built by reusing the list's first child if one is laid out, and then
        // passed to the click handler for position 0. holders is known to be non-empty here. When
        // no child exists yet, the border goes on a view outside the list, but lastSelectedItem 0
        // still makes getView draw it later.
        View firstCell = adapter.getView(0, list.getChildAt(0), list);
        list.performItemClick(firstCell,0, adapter.getItemId(0));
        }

    }


    /**
     * Keeps the holder so that the text can be filled from it once the image has loaded.
     */
    private class ThumbnailImageLoadListener extends ImageLoaderListener {
        ImageLoader.ImageHolder holder;

        public ThumbnailImageLoadListener(ImageView view, String tag,
                                          ImageLoader.ImageHolder holder, Drawable defaultDrawable) {
            super(view, tag, holder, defaultDrawable);
            this.holder = holder;
        }

        @Override
        public void onTaskComplete(ImageLoader.ImageHolder[] result) {
            super.onTaskComplete(result);
            galleryView.findViewById(R.id.content_container).setVisibility(View.VISIBLE);
            galleryView.findViewById(R.id.progress_bar).setVisibility(View.GONE);

            
            // Passing galleryView makes populateCell fill the text views in the large-image pane.
            populateCell(holder, galleryView);
        }
    }



    /**
     * Adds selection borders on top of the base image adapter's cell views.
     */
    private class ThumbnailCellAdapter extends ImageBaseAdapter {

        public ThumbnailCellAdapter(Context pContext, List<ImageLoader.ImageHolder> pSettings, Mapper pMap) {
            super(pContext, pSettings, pMap);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);

            if (v != null) {
                // The border visibility is set both ways, so a recycled view never keeps another
                // row's border.
                if (lastSelectedItem == position) {
                    v.findViewById(R.id.border).setVisibility(View.VISIBLE);
                } else {
                    v.findViewById(R.id.border).setVisibility(View.GONE);
                }
            }

            return v;
        }
    }



}
