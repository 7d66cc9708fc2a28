/*
 * Pages full-screen gallery images: each page inflates the full_screen_image_activity layout,
 * found by name through OSUtil, and the base ImagePagerAdapter sets the holder's image on the view
 * with id "image".
 */
package com.calletro.genericapp.adapters;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.image.ImagePagerAdapter;
import com.calletro.util.OSUtil;

import java.util.ArrayList;

public class PhotoGalleryPagerAdapter extends ImagePagerAdapter {

    public PhotoGalleryPagerAdapter(Context context, ArrayList<ImageLoader.ImageHolder> imagePaths) {
        super(context, imagePaths);
    }

    @Override
    public Object instantiateItem(ViewGroup pager, int position) {
        ImageLoader.ImageHolder imageHolder = getItem(position);

        ViewGroup imageLayout = (ViewGroup) inflater.inflate(OSUtil.getLayoutResourceIdentifier("full_screen_image_activity"), pager, false);
        ImageView imageView = (ImageView) imageLayout.findViewById(OSUtil.getResourceId("image"));

        setImage(imageHolder, imageView);

        // PagerAdapter requires instantiateItem to add the page to the container; the returned
        // layout is the key the pager later hands back.
        pager.addView(imageLayout);
        return imageLayout;
    }
}
