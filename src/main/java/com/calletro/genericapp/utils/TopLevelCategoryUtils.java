/*
 * Finds a category by id among the direct children of the app's content category and returns its
 * name or an image URL, with "" for an empty id or no match. It also provides an image listener
 * that sets a loaded logo only if the view still belongs to the requested item.
 */
package com.calletro.genericapp.utils;

import android.widget.ImageView;

import com.calletro.loader.image.ImageLoader;
import com.calletro.model.APCategory;
import com.calletro.util.AppData;
import com.calletro.util.CollectionsUtil;
import com.calletro.util.StringUtil;

public class TopLevelCategoryUtils {


    public static String getTopLevelCategoryName(String categoryId) {

        String categoryName = "";

        if (!StringUtil.isEmpty(categoryId)) {
            APCategory category = getTopLevelCategory(AppData.getContentCategory(),categoryId);
            if(category != null) {
                categoryName = category.getName();
            }
        }

        return categoryName;
    }

    public static String getTopLevelCategoryImageURL(String categoryId) {

        // Uses the "channel_logo_thumbnail" image key by default.
        return getTopLevelCategoryImageURL(categoryId, "channel_logo_thumbnail");
    }

    public static String getTopLevelCategoryImageURL(String categoryId, String imageThumbnail) {

        String categoryImageUrl = "";

        if (!StringUtil.isEmpty(categoryId)) {
            APCategory category = getTopLevelCategory(AppData.getContentCategory(),categoryId);
            if(category != null) {
                categoryImageUrl = category.getImage_json(imageThumbnail);
            }
        }

        return categoryImageUrl;
    }


    /**
     * Searches only the root's direct children, not deeper levels. The loop does not stop at a
     * match, so if two children share an id the last one wins. A null root or an empty child list
     * gives null.
     */
    private static APCategory getTopLevelCategory(APCategory root, String adapterCategoryId) {

        APCategory neededCategory = null ;

        if (root != null && CollectionsUtil.isNotEmpty( root.getChildren())) {

            for (APCategory category : root.getChildren()) {
                if (category.getId().equals(adapterCategoryId)) {
                    neededCategory = category;
                }
            }

        }

        return neededCategory;
    }

    public static class TopLevelCategoryLogoLoaderListener implements ImageLoader.APImageListener {

        private String mItemId;
        private ImageView mImageView;

        /**
         * tagName must equal the tag already set on the view for this item, otherwise the loaded
         * image is never applied.
         */
        public TopLevelCategoryLogoLoaderListener(ImageView view, String tagName) {

            mItemId = tagName;
            mImageView = view;
        }

        @Override
        public void onTaskComplete(ImageLoader.ImageHolder[] imageHolders) {
            // A recycled view now carries another item's tag, so the image is dropped; only the
            // first holder's drawable is used.
            String tagName = (String) mImageView.getTag();

            /** check the tag when finish, in case you recycled views. */
            if (mItemId.equals(tagName)) {
                mImageView.setImageDrawable(imageHolders[0].getDrawable());
            }
        }

        @Override
        public void handleException(Exception e) {

        }

        @Override
        public void onRequestSent(ImageLoader.ImageHolder imageHolder) {

        }

        @Override
        public void onTaskStart() {

        }
    }

}
