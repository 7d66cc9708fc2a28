/*
 * Fills a parent ComponentMetaData with one child component per item found in a collection or a
 * category, then notifies a TabSelectorFragment. The parent's source type picks the loader. Each
 * child is a copy of dataSourceMetaData that takes its data source id and title from the item. For
 * right-to-left parents the components are reversed after adding, and the fragment is notified
 * only when the answer had at least one item.
 */
package com.calletro.genericapp.loaders;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.fragments.TabSelectorFragment;
import com.calletro.loader.json.APCategoryLoader;
import com.calletro.loader.json.APCollectionLoader;
import com.calletro.loader.json.APLoader;
import com.calletro.model.APCategory;
import com.calletro.model.APCollection;
import com.calletro.model.APModel;
import com.calletro.model.interfaces.Collectable;
import com.calletro.util.AppData;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.Collections;

public class TabFragmentLoader {

	/**
	 * Holds whichever loader the last call to load built.
	 */
	APLoader loader;
	TabSelectorFragment mFragment;
    /**
     * Used only by the category branch; the collection branch reads its id from AppData under the
     * parent's data source ui tag.
     */
    String categoryDataSourceId;
	public TabFragmentLoader(TabSelectorFragment fragment, String mid)
	{
		mFragment = fragment;
        categoryDataSourceId = mid;
	}

	public void load(final ComponentMetaData parentMetaData, final ComponentMetaData dataSourceMetaData)
	{
		// The enum names are compared ignoring case to choose between the collection and category
		// branches.
		if(parentMetaData.getSourceType().name().equalsIgnoreCase(ComponentMetaData.DataSourceType.COLLECTION.name()))
		{
			loader = new APCollectionLoader(AppData.getProperty("accountId"), AppData.getProperty("broadcasterId"),AppData.getProperty(parentMetaData.getDataSourceUiTag()), new AsyncTaskListener<APCollection>() {
					@Override
					public void onTaskStart() {

					}

					@Override
					public void onTaskComplete(APCollection bean) {
						if(bean!=null&&bean.getResults()!=null&&bean.getResults().size()>0)
						{
							for(Collectable item : bean.getResults())
							{
								ComponentMetaData component = new ComponentMetaData(dataSourceMetaData);
								// Each result is cast to APModel to read its id and name.
								APModel model = (APModel) item;
								component.setDataSourceId(model.getId());
								component.setTitle(model.getName());
								parentMetaData.addComponent(component);
							}
							// Reversing shows the tabs in right-to-left order, so items A, B, C
							// appear as C, B, A.
							if(parentMetaData.isRTL()){

								Collections.reverse(parentMetaData.getComponents());
							}
							// The argument is null; the new components exist only on
							// parentMetaData.
							mFragment.onSubCategoryLoaded(null);
						}
					}

					@Override
					public void handleException(Exception e) {

					}
				});
		}
		else if(parentMetaData.getSourceType().name().equalsIgnoreCase(ComponentMetaData.DataSourceType.CATEGORY.name()))
		{
			loader = new APCategoryLoader(new AsyncTaskListener<APCategory>() {
				@Override
				public void onTaskStart() {

				}

				@Override
				public void onTaskComplete(APCategory bean) {
					if(bean!=null&&bean.getChildren()!=null&&bean.getChildren().size()>0)
					{
						for(APCategory category : bean.getChildren())
						{
							// Each tab copies dataSourceMetaData and takes the child category's id
							// and name.
							ComponentMetaData component = new ComponentMetaData(dataSourceMetaData);
							component.setDataSourceId(category.getId());
							component.setTitle(category.getName());
							parentMetaData.addComponent(component);
						}

						if(parentMetaData.isRTL()){

							Collections.reverse(parentMetaData.getComponents());
						}

						mFragment.onSubCategoryLoaded(null);
					}
				}

				@Override
				public void handleException(Exception e) {

				}
			},categoryDataSourceId,AppData.getProperty("accountId"), AppData.getProperty("broadcasterId"));
		}
		// Starts the request built by the chosen branch.
		loader.loadBean();
	}
}
