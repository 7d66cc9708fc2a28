/*
 * Callbacks through which a loader delivers a show screen's data. Scheduled programs and
 * subcategory data arrive with a section title and a load-more flag, while show content,
 * activities and a promoted collection arrive on their own.
 */
package com.calletro.genericapp.interfaces;

import com.calletro.model.APCategory;
import com.calletro.model.APCollection;
import com.calletro.model.APProgram;

import java.util.List;

/**
 * Callback for loading overview of various show activities.
 */
public interface IShowActivity
{
    
    void onScheduledProgramsLoaded(List<APProgram> programs, String sectionTitle, boolean isLoadMore);
    
    void onShowContentLoaded(APCategory categoryData);

    void onShowActivitiesLoaded(APCategory activities);

    void onSubCategoryLoaded(APCategory programsData,String sectionTitle, boolean isLoadMore);

    void onPromotedContentLoaded(APCollection collection);
}
