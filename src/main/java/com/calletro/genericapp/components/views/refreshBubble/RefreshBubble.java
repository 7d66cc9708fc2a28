/*
 * Refresh bubble that inflates its layout straight into the given component layout and works
 * through the inflated container and title instead of drawing itself. The constructor wires up the
 * views first. It then builds a RefreshBubblePresenter from the metadata's refresh style, which
 * applies title styling and background through the RefreshBubbleView callbacks. After that, show,
 * hide and setBubbleClickListener act on the container.
 */
package com.calletro.genericapp.components.views.refreshBubble;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.views.ComponentLayout;
import com.calletro.util.OSUtil;
import com.calletro.util.TextUtil;

public class RefreshBubble extends View implements RefreshBubbleView{

    View bubbleViewContainer;
    TextView textView;

    RefreshBubblePresenter presenter;

    public RefreshBubble(Context context, ComponentLayout componentLayout, ComponentMetaData pComponentMetaData) {
        super(context);
        // This must come first, because the presenter calls below write to textView and
        // bubbleViewContainer.
        init(context, componentLayout);
        presenter = new RefreshBubblePresenter(this, pComponentMetaData.getComponentStyle().getRefreshStyle());
        presenter.customizeRefreshTitle();
        presenter.setRefreshBackground(bubbleViewContainer);
    }


    private void init(Context context, ComponentLayout componentLayout){
        LayoutInflater layoutInflater = OSUtil.getLayoutInflater(context);
        // With attachToRoot set to true the bubble is added to componentLayout, which is why both
        // lookups search componentLayout.
        layoutInflater.inflate(OSUtil.getLayoutResourceIdentifier("refresh_page_bubble"), componentLayout, true);
        bubbleViewContainer = componentLayout.findViewById(OSUtil.getResourceId("refresh_bubble_container"));
        textView = componentLayout.findViewById(OSUtil.getResourceId("refresh_bubble_title"));
    }

    @Override
    public void setRefreshTextColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it does not recognise.
        textView.setTextColor(Color.parseColor(color));
    }

    @Override
    public void setRefreshTextSize(String size) {
        // The single-argument setTextSize treats the parsed value as scaled pixels, and a
        // non-numeric string throws NumberFormatException.
        textView.setTextSize(Float.parseFloat(size));
    }

    @Override
    public void setRefreshTextFont(String font) {
        TextUtil.setTextFont(textView, font);
    }

    @Override
    public void setBackground(Drawable drawable) {
        bubbleViewContainer.setBackground(drawable);
    }

    public void show() {
        bubbleViewContainer.setVisibility(VISIBLE);
    }

    public void hide() {
        // GONE takes the bubble out of layout instead of leaving empty space.
        bubbleViewContainer.setVisibility(GONE);
    }

    public void setBubbleClickListener(OnClickListener clickListener) {
        bubbleViewContainer.setOnClickListener(clickListener);
    }
}
