/*
 * Abstract base for a show screen. onCreateView reads the show id, name, external id, color and
 * analytics screen name from the arguments, creates a ShowLoader, starts loading the show content
 * and tints the activity's views tagged "CMS_color_1". When onShowContentLoaded receives the show
 * category, it passes it to a ShowComponentActivity host. It then either requests the first
 * season's subcategory and the show activities, or hands the show category itself to
 * onSubCategoryLoaded. Subclasses fill in the empty hooks and reuse the lazily inflated info
 * overlay and the CategoryAdapter for the section list.
 */
package com.calletro.genericapp.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.app.CustomApplication;
import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.ShowComponentActivity;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.loaders.ShowLoader;
import com.calletro.genericapp.utils.ColorUtil;
import com.calletro.genericapp.utils.GenericAppUIUtil;
import com.calletro.model.APCategory;
import com.calletro.model.APProgram;
import com.calletro.parentlock.APParentLockControllerI;
import com.calletro.parentlock.APParentLockControllerImp;
import com.calletro.util.StringUtil;
import com.calletro.util.ui.CustomTextView;

import java.util.List;

public abstract class ShowBaseFragment extends Fragment {
    protected ShowLoader mShowLoader;

    protected String mShowId;
    protected String mShowExternalId;
    protected String mShowName;
    protected String mShowDescription;
    protected String mShowColor;
    protected APCategory mShowCategory;

    /**
     * Gets the first chance at every activity result in onActivityResult.
     */
    protected APParentLockControllerI parentLockController = new APParentLockControllerImp();

    /**
     * Stays null until the info button is first clicked, and is reset to null when the view is
     * destroyed.
     */
    private View mInfoView;

    private String screenName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments bundle must be set before the fragment is shown, or this line throws
        // NullPointerException.
        mShowId = getArguments().getString("showId");
        mShowName = getArguments().getString("showName");
        screenName = getArguments().getString("analytics_screen_name");
        // The show name is the fallback: with no "analytics_screen_name" argument and a show name
        // of "News", the screen is reported as "News".
        screenName = StringUtil.isNotEmpty(screenName) ? screenName : mShowName;
        mShowExternalId = getArguments().getString("showExternalId");
        mShowLoader = new ShowLoader(this, mShowId, mShowExternalId);
        // Loading starts here, before any subclass has inflated its layout, so the callbacks must
        // not assume subclass views exist beyond what onCreateView sets up.
        mShowLoader.loadShowContent();
        mShowColor = getArguments().getString("showColor");

        // Searches the host activity's content view rather than this fragment's view, which has
        // not been inflated at this point.
        List<View> forgroundColorViews = GenericAppUIUtil.getViewsByTag(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "CMS_color_1");
        int color = ColorUtil.getColorFromString(mShowColor);
        GenericAppUIUtil.setViewColor(forgroundColorViews, color);

        // The support Fragment's default returns null; subclasses call this for its side effects
        // and return their own inflated view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Sends a screen view on every resume, not just the first, under the "Show" category.
        AnalyticsAgentUtil.setScreenView(getActivity(), "Show", screenName);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The old overlay belonged to the destroyed hierarchy, so clearing it makes the next click
        // inflate the stub in the new view.
        mInfoView = null;
    }


    /**
     * Empty hook; subclasses build their section list here.
     */
    public void onSubCategoryLoaded(APCategory subCategory) {

    }

    public void onShowContentLoaded(APCategory showCategory) {
        mShowCategory = showCategory;
        // A null category would throw here, so callers must pass a loaded category.
        mShowDescription = mShowCategory.getDescription();
        // Only a ShowComponentActivity host is told about the content; other hosts are left alone.
        if (getActivity() != null && getActivity() instanceof ShowComponentActivity) {
            ShowComponentActivity componentActivity = (ShowComponentActivity) getActivity();
            componentActivity.onShowContentLoaded(showCategory);
        }
        // Only the first child's nature is checked, by enum name and ignoring case. Children
        // [Season 1, Season 2] lead to loading Season 1's children, while a first child of another
        // nature takes the delayed branch.
        if (showCategory.getChildren() != null && !showCategory.getChildren().isEmpty() && showCategory.getChildren().get(0).getNature().name()
                .equalsIgnoreCase(APCategory.Natures.Season.name())) {
            // Index 0 selects the first season; subclasses keep their own season index starting at
            // 0 to match.
            mShowLoader.loadSubCategory(getCategoryId(showCategory, 0));
            mShowLoader.loadShowActivities();

        } else {
            // No seasons: hand the show category itself over as the sub category after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The show category stands in as the sub category, so its own children become
                    // the section rows.
                    onSubCategoryLoaded(showCategory);
                }
            }, 500L);   // .5 Second


        }
    }

    /**
     * Throws if the category has no children or the index is past the end; callers must check
     * first.
     */
    protected String getCategoryId(APCategory category, int index) {
        return category.getChildren().get(index).getId();
    }

    protected String getCategoryName(APCategory category, int index) {
        return category.getChildren().get(index).getName();
    }


    /**
     * If the container has no info button, or configuration hides it, nothing is changed and no
     * overlay can be opened.
     */
    public void populateShowInfo(final String showName, final String showDescription, final View promotedImageContainer) {
        ImageView showInfoButton = (ImageView) promotedImageContainer.findViewById(R.id.show_info_button);
        if (showInfoButton != null && !GenericAppConfigurationUtil.hideShowInfoButton()) {
            showInfoButton.setVisibility(View.VISIBLE);
            showInfoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A ViewStub can be inflated only once, so the overlay is built on the first
                    // click only and just shown on later clicks. It takes the container's size at
                    // that click.
                    if (mInfoView == null)
                        initInfoView(showName, showDescription, promotedImageContainer.getWidth(), promotedImageContainer.getHeight(), promotedImageContainer);
                    showInfoView();
                }
            });
        }
    }

    private void initInfoView(String showName, String showDescription, int width, int height, View promotedImageContainer) {
        ViewStub showInfoViewStub = (ViewStub) promotedImageContainer.findViewById(R.id.show_info_stub);
        // inflate() replaces the stub with the inflated layout and returns it, so the overlay sits
        // where the stub was inside the container.
        mInfoView = showInfoViewStub.inflate();
        mInfoView.getLayoutParams().width = width;
        mInfoView.getLayoutParams().height = height;
        CustomTextView titleTextView = (CustomTextView) mInfoView.findViewById(R.id.show_title_text);
        titleTextView.setText(showName);
        CustomTextView descriptionTextView = (CustomTextView) mInfoView.findViewById(R.id.show_description_text);
        // An empty or null description shows the localized "no_additional_info" text instead of a
        // blank area.
        showDescription = StringUtil.isEmpty(showDescription) ? StringUtil.getTextFromKey("no_additional_info") : showDescription;
        descriptionTextView.setText(showDescription);
        ImageView closeButton = (ImageView) mInfoView.findViewById(R.id.show_info_close_button);
        // Raises the close button above its siblings so the title and description views cannot
        // cover it.
        closeButton.bringToFront();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInfoView();
            }
        });

    }

    /**
     * Requires that initInfoView has already run, since mInfoView is null before the first info
     * click.
     */
    public void hideInfoView() {
        mInfoView.setVisibility(View.GONE);

    }

    public void showInfoView() {
        mInfoView.setVisibility(View.VISIBLE);
    }

    /**
     * Row adapter for the section list. It picks the RTL or LTR row layout and paints one selected
     * row with the show color, or with default resource colors when no show color is set.
     */
    protected class CategoryAdapter extends BaseAdapter {
        List<APCategory> mDataSetList;
        private boolean isRTL;
        /**
         * Starts at 0, so the first row is highlighted before any click.
         */
        private int mSelectedPosition = 0;

        public CategoryAdapter(List<APCategory> dataSetList, boolean isRTL) {
            mDataSetList = dataSetList;
            this.isRTL = isRTL;
        }

        @Override
        public int getCount() {
            return mDataSetList.size();
        }

        @Override
        public APCategory getItem(int position) {
            return mDataSetList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // The holder is stored under the R.string.view_holder_tag key, so the plain
            // setTag(category) below does not overwrite it on recycled rows.
            if (convertView == null) {

                if (isRTL) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.show_section_rtl_row, parent, false);
                } else {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.show_section_row, parent, false);
                }
                holder = new ViewHolder();
                holder.textView = (CustomTextView) convertView.findViewById(R.id.show_section_row_text);
                holder.arrowImageView = (ImageView) convertView.findViewById(R.id.show_section_row_arrow);
                convertView.setTag(R.string.view_holder_tag, holder);
            } else {
                holder = (ViewHolder) convertView.getTag(R.string.view_holder_tag);
            }

            // The guard skips text binding for an out-of-range position, but that row still gets
            // the selection styling below.
            if (position < mDataSetList.size()) {
                APCategory category = mDataSetList.get(position);
                holder.textView.setText(category.getName());
                convertView.setTag(category);
            }
            if (mSelectedPosition == position) {
                // Color.parseColor accepts forms such as "#FF8800" and throws
                // IllegalArgumentException on anything it cannot parse.
                convertView.setBackgroundColor(StringUtil.isEmpty(mShowColor) ? CustomApplication.getAppContext().getResources().getColor(R.color.show_section_selected_background) : Color.parseColor(mShowColor));
                setSelection(holder, true);
            } else {
                convertView.setBackgroundColor(CustomApplication.getAppContext().getResources().getColor(R.color.show_section_background));
                setSelection(holder, false);
            }


            return convertView;
        }


        /**
         * Only stores the index; the list is not redrawn until notifyDataSetChanged is called,
         * which highlightSection does.
         */
        public void setSelectedPosition(int selectedPosition) {
            mSelectedPosition = selectedPosition;
        }

        private void setSelection(ViewHolder holder, boolean isSelected) {

            //Set Selected position
            if (isSelected) {

                holder.textView.setTextColor(CustomApplication.getAppContext().getResources().getColor(R.color.show_section_row_highlighted_text_color));
                holder.arrowImageView.setVisibility(View.VISIBLE);

            }
            //Set UnSelected position
            else {
                // The colors are inverted between states. The selected row has a show-colored
                // background with highlight text, and unselected rows have show-colored text on
                // the default background.
                holder.textView.setTextColor(StringUtil.isEmpty(mShowColor) ? CustomApplication.getAppContext().getResources().getColor(R.color.show_section_row_text_color) : Color.parseColor(mShowColor));
                holder.arrowImageView.setVisibility(View.GONE);

            }
        }

        private class ViewHolder {
            CustomTextView textView;
            ImageView arrowImageView;

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parentLock flow: the controller gets the result first
        if (!parentLockController.handleActivityResult(getActivity(), resultCode, intent, requestCode))
            super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Empty hook for subclasses that show the show's activities.
     */
    public void onShowActivitiesLoaded(APCategory activities) {

    }

    /**
     * Empty hook for subclasses that show scheduled programs.
     */
    public void onScheduledProgramsLoaded(List<APProgram> scheduledPrograms) {

    }

}
