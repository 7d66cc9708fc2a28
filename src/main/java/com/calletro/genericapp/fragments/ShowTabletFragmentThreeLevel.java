/*
 * Three-level tablet show screen with the season chooser hidden, where the show's children are the
 * sections. When content arrives, it fills the promoted area, lists the children and loads the
 * first one.
 */
package com.calletro.genericapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.calletro.model.APCategory;

public class ShowTabletFragmentThreeLevel extends ShowTabletFragment {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mSectionsChooserContainer.setVisibility(View.GONE);
        return showsView;
    }

    @Override
    public void onShowContentLoaded(APCategory showCategory) {
        super.onShowContentLoaded(showCategory);
        populatePromotedData(showCategory);
        // The show must have at least one child, since getItem(0) below throws on an empty list.
        adapter = new CategoryAdapter(showCategory.getChildren(), isRtl);
        // Without a section list view, the adapter is created but no section is loaded.
        if (null != mShowSectionsList) {

            mShowSectionsList.setAdapter(adapter);
            mShowSectionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    APCategory selectedCategory = (APCategory) mShowSectionsList.getAdapter().getItem(position);
                    highlightSection(position);
                    setClick(selectedCategory);
                }
            });
            setClick((APCategory) mShowSectionsList.getAdapter().getItem(0));
        }

    }
}
