/*
 * Builds an ImageCardViewPresenter for a grid component whose cell style is GRID_1, then creates
 * and binds one view holder for a titled card. It checks that the view is a ZappBuilderCardView
 * with a main image view and the title in its primary text. It runs with no backend and no TV
 * qualifiers, using only a bare activity as context.
 */
package com.calletro.genericapp.androidTv.presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v17.leanback.widget.Presenter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calletro.genericapp.R;
import com.calletro.genericapp.androidTv.UiBuilderComponent;
import com.calletro.genericapp.androidTv.models.Card;
import com.calletro.genericapp.androidTv.views.ZappBuilderCardView;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TvCellLayoutsTest {

    @Test
    public void aGridCardOfTheFamilyInflatesTheMappedCellAndShowsItsTitle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Gson's fromJson reads leniently, which lets the JSON here use single quotes.
        ZappScreen.ZappUiComponent grid = new Gson().fromJson(
                "{'component_type':'grid','styles':{'cell_styles':['GRID_1']}}", ZappScreen.ZappUiComponent.class);
        ImageCardViewPresenter presenter = new ImageCardViewPresenter(activity, new UiBuilderComponent(grid));

        // The FrameLayout is only a parent for inflation; the holder's view is never attached to a
        // window.
        Presenter.ViewHolder holder = presenter.onCreateViewHolder(new FrameLayout(activity));
        Card card = new Card();
        card.setTitle("Evening News");
        // Start and end get the same instant; the test asserts nothing about the times.
        card.setStartTime(new Date());
        card.setEndTime(new Date());
        presenter.onBindViewHolder(holder, card);

        assertTrue(holder.view instanceof ZappBuilderCardView);
        assertNotNull(((ZappBuilderCardView) holder.view).getMainImageView());
        assertEquals("Evening News", ((TextView) holder.view.findViewById(R.id.item_primary_text)).getText().toString());
    }
}
