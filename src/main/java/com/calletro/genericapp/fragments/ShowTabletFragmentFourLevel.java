/*
 * Four-level tablet show screen (show, seasons, sections, content) with a visible season chooser.
 * Once the show content arrives, it labels the chooser with the first season's name and fills the
 * promoted area. onSubCategoryLoaded turns the loaded season into the section list and auto-loads
 * row 0. When the show has more than one season, a dialog lets the user pick another season, which
 * reloads its subcategory and resets the section index.
 */
package com.calletro.genericapp.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.calletro.genericapp.R;
import com.calletro.genericapp.components.adapters.SelectorSectionChooserListAdapter;
import com.calletro.model.APCategory;
import com.calletro.util.ui.CustomTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShowTabletFragmentFourLevel extends ShowTabletFragment {
    /**
     * The season index points into the show's children and the category index into the current
     * season's children; changing season resets the category index to 0.
     */
    private int mSelectedSeasonIndex = 0;
    private int mSelectedCategoryIndex = 0;
    private APCategory mSubCategory;
    private SelectorSectionChooserListAdapter seasonChooserAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mSectionsChooserContainer.setVisibility(View.VISIBLE);
        return showsView;
    }

    @Override
    public void onShowContentLoaded(APCategory showCategory) {
        super.onShowContentLoaded(showCategory);

        ((CustomTextView) mSectionsChooserContainer.findViewById(R.id.section_name)).setText(getCategoryName(mShowCategory, 0));
        populatePromotedData(showCategory);
        populateShowData();

    }

    @Override
    public void onSubCategoryLoaded(APCategory subCategory) {
        super.onSubCategoryLoaded(subCategory);
        mSubCategory = subCategory;

        if (mSubCategory.getChildren() != null && !mSubCategory.getChildren().isEmpty()) {
            adapter = new CategoryAdapter(mSubCategory.getChildren(), isRtl);
            // The composite's data source follows the remembered section index within the newly
            // loaded season.
            mCompositeMetaData.setDataSourceId(getCategoryId(mSubCategory, mSelectedCategoryIndex));
        } else {
            // A season with no children becomes its own single section. A season "Specials" with
            // no children gives one row "Specials" whose id feeds the composite.
            List<APCategory> categories = new ArrayList<>(Arrays.asList(subCategory));
            adapter = new CategoryAdapter(categories, isRtl);
            mCompositeMetaData.setDataSourceId(subCategory.getId());
        }

        mShowSectionsList.setAdapter(adapter);
        mShowSectionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                APCategory selectedCategory = (APCategory) mShowSectionsList.getAdapter().getItem(position);
                highlightSection(position);
                mSelectedCategoryIndex = position;
                setClick(selectedCategory);
            }
        });
        // Auto-selects row 0 on every load; the list always has at least one row.
        setClick((APCategory) mShowSectionsList.getAdapter().getItem(0));
    }

    protected void populateShowData() {
        // With one season, no click listener is set, so tapping the chooser does nothing.
        if (mShowCategory.getChildren().size() > 1) {
            mSectionsChooserContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                    // A new adapter is built on every tap so it marks the season that is currently
                    // selected.
                    seasonChooserAdapter = new SelectorSectionChooserListAdapter(v.getContext(), getSectionsNames(mShowCategory), mSelectedSeasonIndex, isRtl, mShowColor);
                    builder.setAdapter(seasonChooserAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Picking the current season only dismisses the dialog; any other
                            // choice relabels the chooser, loads that season and resets the
                            // section index.
                            if (which != mSelectedSeasonIndex) {
                                ((CustomTextView) mSectionsChooserContainer.findViewById(R.id.section_name)).setText(getCategoryName(mShowCategory, which));
                                mShowLoader.loadSubCategory(mShowCategory.getChildren().get(which).getId());
                                mSelectedSeasonIndex = which;
                                mSelectedCategoryIndex = 0;
                            }
                            dialog.dismiss();
                        }
                    });
                    final AlertDialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();

                }
            });
        }
    }


    /**
     * Names follow child order, so the dialog's "which" position equals the child index used by
     * the loader.
     */
    private List<String> getSectionsNames(APCategory category) {
        List<String> names = new ArrayList<>(category.getChildren().size());
        for (APCategory child : category.getChildren()) {
            names.add(child.getName());
        }
        return names;
    }
}
