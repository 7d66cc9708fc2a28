/*
 * Builds a StateListDrawable for buttonImageView from remotely loaded images, one image per view
 * state. Callers set buttonImageView, add StateContext entries, then call loadAll. loadAll
 * installs an empty drawable at once and starts one ImageLoader per state. Each finished load adds
 * its image under that state, or on an error adds the default resource if one is set.
 */
package com.calletro.zapproot.internal.helpers;

import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

import com.calletro.loader.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ButtonStatesImageLoader {
    public ImageView buttonImageView;
    private List<StateContext> stateContexts = new ArrayList<StateContext>();
    private StateListDrawable stateDrawable;

    public void addState(StateContext stateContext) {
        stateContexts.add(stateContext);
    }

    /**
     * buttonImageView must be set before this call. Each call installs a new drawable that starts
     * with no states.
     */
    public void loadAll() {
        stateDrawable = new StateListDrawable();
        buttonImageView.setImageDrawable(stateDrawable);
        for (StateContext stateContext : stateContexts) {
            StateImageListener stateImageListener = new StateImageListener();
            stateImageListener.stateContext = stateContext;
            ImageLoader imageLoader = new ImageLoader(stateImageListener, new ImageLoader.ImageHolder[]{stateContext.imageHolder});
            imageLoader.loadImages();
        }
    }

    /**
     * Each listener is tied to one StateContext, which tells it which state to fill when its
     * single image finishes or fails.
     */
    private class StateImageListener implements ImageLoader.APImageListener {
        public StateContext stateContext;

        @Override
        public void onRequestSent(ImageLoader.ImageHolder apImageHolder) {
        }

        @Override
        public void onTaskStart() {

        }

        @Override
        public void onTaskComplete(ImageLoader.ImageHolder[] data) {
            addStateFromHolders(data);
        }

        @Override
        public void handleException(Exception exception) {
            // If drawable for state can't be loaded, load default drawable.
            if (stateContext.defaultImageResId != 0) {
                // A defaultImageResId of 0 means there is no fallback, so that state is left
                // without a drawable.
                stateDrawable.addState(new int[]{stateContext.stateResId}, buttonImageView.getContext().getResources().getDrawable(stateContext.defaultImageResId));
            }
        }

        public void addStateFromHolders(ImageLoader.ImageHolder[] data) {
            // The drawable is read from this context's own holder, not from the data array passed
            // in.
            stateDrawable.addState(new int[]{stateContext.stateResId}, stateContext.imageHolder.getDrawable());
        }
    }

    public class StateContext {
        // ex : android.R.attr.state_pressed
        public int stateResId;

        public ImageLoader.ImageHolder imageHolder;

        public int defaultImageResId;
    }
}
