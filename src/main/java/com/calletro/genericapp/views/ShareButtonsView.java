/*
 * A share bar for one atom entry, inflated from a layout and set up again on each updateEntry
 * call. An entry that cannot be shared hides the whole bar. Otherwise the bar shows either a
 * single native share button or a group of Facebook, Twitter and Mail buttons, depending on
 * configuration and on which views the layout holds. Every click handler passes the same image
 * holder, analytics label and extra analytics map to GenericShareUtils.
 */
package com.calletro.genericapp.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.genericapp.R;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.utils.GenericShareUtils;
import com.calletro.genericapp.utils.ImageHoldersUtil;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.OSUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Share buttons of an atom entry: either the native share button
 * or the Facebook, Twitter and Mail buttons.
 */
public class ShareButtonsView extends LinearLayout{


    public ShareButtonsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = OSUtil.getLayoutInflater(context);
        // Attaches the inflated buttons as children of this view, so updateEntry can find them by
        // id.
        inflater.inflate(R.layout.atom_share_buttons_layout, this, true);
    }


    public void updateEntry(final Activity context, APAtomEntry atomObject, String photoGalleryName) {
        final String url = atomObject.getShareUrl();
        final Map<String, String> extraAnalyticsParam = new HashMap<String, String>();
        String analyticsParameterValue = "";
        final ImageLoader.ImageHolder holder = ImageHoldersUtil.createAtomEntryImageHolder(atomObject,
                null, new String[0]);
        // Visibility is set both ways, so a reused view reflects the latest entry.
        if (!GenericShareUtils.isShareableItem(holder)) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }

        APAtomEntry.Type type = atomObject.getType();

        // Only articles are labelled "Article"; every other type counts as a photo and also
        // records the gallery name.
        if (type.equals(APAtomEntry.Type.ARTICLE)){
            analyticsParameterValue = "Article";
        } else {
            analyticsParameterValue = "Photo";
            extraAnalyticsParam.put("Photo Gallery Name", photoGalleryName);
        }

        boolean isNativeShareEnabled = GenericAppConfigurationUtil.nativeShareEnabled();

        View specificButtonsContainer = null;
        // Looked up by resource name; an id of 0 means no such resource, and the view is then left
        // null.
        int communicationsContainerId = OSUtil.getResourceId("specific_share_icons_container");
        if (communicationsContainerId != 0){
            specificButtonsContainer = findViewById(communicationsContainerId);
        }

        ImageView shareNative = null;
        int nativeShareResId = OSUtil.getResourceId("native_share_button");
        if (nativeShareResId != 0){
            shareNative = (ImageView) findViewById(nativeShareResId);
        }

        // The native path needs both the configuration flag and the button; it also hides the
        // specific-button group if one is present.
        if (isNativeShareEnabled && shareNative != null) {
            shareNative.setVisibility(View.VISIBLE);
            final String finalString = analyticsParameterValue;
            shareNative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GenericShareUtils.shareNative(context, holder, finalString, extraAnalyticsParam);
                }
            });
            if (specificButtonsContainer != null){
                specificButtonsContainer.setVisibility(View.GONE);
            }

        } else {
            //Hide native share button
            if (shareNative != null) {
                shareNative.setVisibility(View.GONE);
            }

            if (specificButtonsContainer != null){
                specificButtonsContainer.setVisibility(View.VISIBLE);
            }

            // These three buttons are looked up with no null check, so the layout must contain
            // them whenever the native path is not taken.
            View shareFacebook = findViewById(R.id.facebook_share_btn);
            // A final copy is needed because the label variable is reassigned above and anonymous
            // listeners can capture only final locals.
            final String finalString = analyticsParameterValue;
            shareFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GenericShareUtils.shareFacebook(context, holder, finalString, extraAnalyticsParam);
                }
            });
            View shareTwitter = findViewById(R.id.twitter_share_btn);
            shareTwitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GenericShareUtils.shareTwitter(context, holder, finalString, extraAnalyticsParam);
                }
            });
            View shareMail = findViewById(R.id.mail_share_btn);
            shareMail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GenericShareUtils.shareMail(context, holder, finalString, extraAnalyticsParam);
                }
            });
        }
    }
}
