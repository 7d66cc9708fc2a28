/*
 * Replaces a grid's contents with a row's cards behind a hide animation and a show animation.
 * refresh turns off child layout animation, animates the grid out and starts the hide animation.
 * When that animation ends, the adapter is refilled with the row's cards, the grid is made
 * visible, the selection is reset to the first item and the show animation runs. A null argument
 * makes refresh return without doing anything.
 */
package com.calletro.genericapp.androidTv.helpers;

import android.support.v17.leanback.widget.VerticalGridView;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.calletro.genericapp.androidTv.models.CardRow;
import com.calletro.util.OSUtil;

public class RefreshAnimator {

    public void refresh(final ArrayObjectAdapter adapter, final VerticalGridView view, final CardRow row) {

        if (adapter == null || view == null || row == null) return;

        // With child layout animation off, item layout changes are not animated while the contents
        // are swapped underneath the custom animations.
        disableDefaultAnimation(view);
        view.animateOut();

        clearWithCustomAnimation(adapter, view, row);
    }

    private void disableDefaultAnimation(VerticalGridView view) {
        view.setAnimateChildLayout(false);
    }

    private void clearWithCustomAnimation(final ArrayObjectAdapter adapter, final VerticalGridView verticalGridView, final CardRow card) {

        Animation animation = AnimationUtils.loadAnimation(verticalGridView.getContext(), OSUtil.getAnimationResourceId("danube_hide_grid"));
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The adapter is reloaded only after the hide animation ends, so the old cards
                // stay on screen until the grid has been hidden.
                resetAndShow(adapter, verticalGridView, card);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });


        verticalGridView.startAnimation(animation);
    }


    private void resetAndShow(final ArrayObjectAdapter adapter, final VerticalGridView view, final CardRow row) {
        // Alpha is held at 0 while the adapter is cleared and refilled, and is set back to 1
        // before the show animation starts.
        view.setAlpha(0);
        reloadAdapter(adapter, row);
        view.setAlpha(1);
        view.animateIn();
        // The selection goes back to position 0, because the earlier position may not match the
        // new set of cards.
        view.setSelectedPosition(0);
        showWithAnimation(view);
    }

    private void reloadAdapter(ArrayObjectAdapter adapter, CardRow row) {
        adapter.clear();
        // Adding at index 0 into the just-cleared adapter places the row's cards in their original
        // order from the start.
        adapter.addAll(0, row.getCards());
    }

    private void showWithAnimation(VerticalGridView view) {
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), OSUtil.getAnimationResourceId("danube_show_grid"));
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }
}
