/*
 * Loads a show's data for a ShowBaseFragment and reports each result back through that fragment's
 * callbacks. Each public method starts one asynchronous category or programs-guide request, with
 * the account and broadcaster ids read from AppData, and an inner listener handles the answer.
 * Activities take two steps: a configured category is loaded, the child whose ui tag equals the
 * show id is found, and that child is then loaded. Scheduled programs are requested page by page
 * from page 1 and collected until a page comes back empty, then handed over as one list.
 */
package com.calletro.genericapp.loaders;

import com.calletro.genericapp.fragments.ShowBaseFragment;
import com.calletro.loader.json.APCategoryLoader;
import com.calletro.loader.json.APLoader;
import com.calletro.loader.json.APProgramsGuideLoader;
import com.calletro.model.APCategory;
import com.calletro.model.APProgram;
import com.calletro.model.APProgramsGuide;
import com.calletro.util.AppData;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShowLoader {

    /**
     * Receives every result callback; the loader never replaces it after construction.
     */
    private ShowBaseFragment mFragment;

    /**
     * Serves as the category id for show content, as the ui tag to match among activity
     * categories, and as the guide id for scheduled programs.
     */
    private String mShowId;

    private String mExternalId;

    /**
     * Replaced by each call to loadScheduledPrograms.
     */
    private ScheduledProgramsListener programsLoaderListener;

    public ShowLoader(ShowBaseFragment showFragment, String showId, String externalId) {
        super();
        mFragment = showFragment;

        mShowId = showId;

        mExternalId = externalId;
    }

    public void loadShowContent() {
        // The answer goes to ShowContentListener, which either passes the category to the fragment
        // or finishes the hosting activity.
        APLoader loader = new APCategoryLoader(new ShowContentListener(), mShowId,
                AppData.getProperty("accountId"), AppData.getProperty("broadcasterId"), false, mExternalId);
        loader.loadBean();
    }

    public void loadSubCategory(String mCategoryId) {
        APLoader loader = new APCategoryLoader(new SubCategoryListener(), mCategoryId,
                AppData.getProperty("accountId"), AppData.getProperty("broadcasterId"));
        loader.loadBean();
    }

    public void loadShowActivities() {
        String allShowsActivitiesCategoryId = AppData.getProperty("all_shows_activities_category_id");
        // Without this config value the fragment is told at once, with null, so it gets an answer
        // either way.
        if(allShowsActivitiesCategoryId == null){
            mFragment.onShowActivitiesLoaded(null);
            return; //config not set
        }
        APLoader loader = new APCategoryLoader(new ActivitiesCategoryListener(), allShowsActivitiesCategoryId,
                AppData.getProperty("accountId"), AppData.getProperty("broadcasterId"));
        loader.loadBean();
    }

    /**
     * Second step of the activities lookup, called by ActivitiesCategoryListener with the id of
     * the matching child.
     */
    private void loadActivitiesCategory(String categoryId) {
        APLoader loader = new APCategoryLoader(new ShowActivitiesListener(), categoryId,
                AppData.getProperty("accountId"), AppData.getProperty("broadcasterId"));
        loader.loadBean();
    }

    public void loadScheduledPrograms(String sourceId, boolean chronological) {

        // This one timestamp is kept by the listener, so every page request uses the same
        // from-date.
        Date dateNow = new Date(System.currentTimeMillis());

        programsLoaderListener = new ScheduledProgramsListener(dateNow, sourceId, chronological);
        // Page 1 is requested here; the listener requests pages 2, 3 and so on.
        APLoader mProgramLoader = new APProgramsGuideLoader(programsLoaderListener, mShowId,
                AppData.getProperty("accountId"), 1, dateNow, true);
        mProgramLoader.loadBean();
    }

    private class ScheduledProgramsListener implements AsyncTaskListener<APProgramsGuide> {

        private Date mFromDate;

        /**
         * Number of the page last requested; starts at 1 to match the first request.
         */
        private int mPageNumber;

        /**
         * Grows across pages. Example: pages 1 and 2 return 10 and 4 programs and page 3 is empty,
         * so the fragment gets one list of 14.
         */
        List<APProgram> mCompleteProgramsList;

        public ScheduledProgramsListener(Date date, String sourceId, boolean chronological) {

            mFromDate = date;
            mCompleteProgramsList = new ArrayList<APProgram>();
            mPageNumber = 1;
        }

        @Override
        public void onTaskStart() {
        }

        @Override
        public void onTaskComplete(APProgramsGuide bean) {

            // A null or empty program list ends the paging.
            List<APProgram> newPrograms = bean.getPrograms();
            if (newPrograms != null && newPrograms.size() != 0) {
                mCompleteProgramsList.addAll(newPrograms);

                // Raised before the next request is built, so that request asks for the following
                // page.
                mPageNumber++;

                // Page had programs: request the next one
                APLoader mProgramLoader = new APProgramsGuideLoader(this, mShowId,
                        AppData.getProperty("accountId"), mPageNumber, mFromDate, true);
                mProgramLoader.loadBean();
            } else {
                // Empty page: all programs are loaded
                mFragment.onScheduledProgramsLoaded(mCompleteProgramsList);
            }

        }

        @Override
        public void handleException(Exception e) {
        }
    }

    private class ShowActivitiesListener implements AsyncTaskListener<APCategory> {

        @Override
        public void onTaskStart() {
        }

        @Override
        public void onTaskComplete(APCategory showCategory) {
            mFragment.onShowActivitiesLoaded(showCategory);
        }

        @Override
        public void handleException(Exception e) {
        }

    }

    private class ActivitiesCategoryListener implements AsyncTaskListener<APCategory> {

        @Override
        public void onTaskStart() {
        }

        @Override
        public void onTaskComplete(APCategory activitiesCategory) {
            // Records whether a child matched; the break keeps it to at most one second-stage
            // load.
            boolean actSet = false;
            for (APCategory activityCategory : activitiesCategory.getChildren()) {
                // equals is called on the show id, so a child with a null ui tag just fails to
                // match.
                if(mShowId.equals(activityCategory.getUi_tag())){
                    loadActivitiesCategory(activityCategory.getId());
                    actSet = true;
                    break;
                }
            }

            // No child matched, so the fragment gets null, as when the config value is missing.
            if(!actSet)
                mFragment.onShowActivitiesLoaded(null);
        }

        @Override
        public void handleException(Exception e) {
        }

    }

    private class SubCategoryListener implements AsyncTaskListener<APCategory> {

        @Override
        public void onTaskStart() {
        }

        @Override
        public void onTaskComplete(APCategory catFeed) {

            mFragment.onSubCategoryLoaded(catFeed);
        }

        @Override
        public void handleException(Exception e) {
        }
    }

    private class ShowContentListener implements AsyncTaskListener<APCategory> {

        @Override
        public void onTaskStart() {
        }

        @Override
        public void onTaskComplete(APCategory catFeed) {

            // The category counts as having content when either its children or its VOD items are
            // non-empty.
            if ((catFeed.getChildren() != null && catFeed.getChildren().size() > 0) ||
                catFeed.getVod_items() != null && catFeed.getVod_items().size() > 0) {
                mFragment.onShowContentLoaded(catFeed);
            } else {
                // The activity is finished only while the fragment is attached, since getActivity
                // returns null otherwise.
                if(mFragment.isAdded()) {
                    mFragment.getActivity().finish();
                }
            }
        }

        @Override
        public void handleException(Exception e) {
        }

    }

}
