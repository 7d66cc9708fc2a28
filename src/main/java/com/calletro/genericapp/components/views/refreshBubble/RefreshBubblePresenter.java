/*
 * Applies a refresh style to a RefreshBubbleView by passing along whichever title color, size and
 * font strings are present and by choosing a background. A null style leaves everything untouched.
 * The view does the parsing, and the presenter only decides which values reach it.
 */
package com.calletro.genericapp.components.views.refreshBubble;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.genericapp.components.styles.RefreshComponentStyle;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class RefreshBubblePresenter {

    RefreshBubbleView view;
    RefreshComponentStyle style;

    public RefreshBubblePresenter(RefreshBubbleView view, RefreshComponentStyle style) {
        this.style = style;
        this.view = view;
    }

    public void customizeRefreshTitle() {
        if (style != null) {
            String color = style.getRefreshTextColor();
            String size = style.getRefreshTextSize();
            String font = style.getRefreshTextFont();

            // Each attribute is optional, and an empty or null value keeps the layout's own
            // setting.
            if (StringUtil.isNotEmpty(color)) {
                view.setRefreshTextColor(color);
            }

            if (StringUtil.isNotEmpty(size)) {
                view.setRefreshTextSize(size);
            }

            if (StringUtil.isNotEmpty(font)) {
                view.setRefreshTextFont(font);
            }
        }
    }

    public void setRefreshBackground(final View bubbleViewContainer) {
        if (style != null) {
            String imageUrl = style.getRefreshImageUrl();
            String bgColor = style.getRefreshBackgroundColor();

            // An image URL takes priority over a background color, and with neither set no
            // background is applied.
            if (StringUtil.isNotEmpty(imageUrl)) {
                // Loading is asynchronous, so the image background appears after the constructor
                // has returned; Glide ties the request to the container view.
                Glide.with(bubbleViewContainer)
                        .load(imageUrl)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                ViewGroup.LayoutParams params = bubbleViewContainer.getLayoutParams();
                                // The container is resized to the loaded image's intrinsic size,
                                // in pixels, before the image is set
                                // as background.
                                params.height = resource.getIntrinsicHeight();
                                params.width = resource.getIntrinsicWidth();
                                bubbleViewContainer.setLayoutParams(params);

                                // This goes through the view interface, which sets the drawable on
                                // the container it holds.
                                view.setBackground(resource);
                            }
                        });

            } else if (StringUtil.isNotEmpty(bgColor)) {
                // The color string must be one Color.parseColor accepts, such as "#RRGGBB", or it
                // throws IllegalArgumentException.
                Drawable color = new ColorDrawable(Color.parseColor(bgColor));
                view.setBackground(color);
            }
        }
    }
}
