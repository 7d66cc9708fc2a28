/*
 * Builds one pager page per ImageHolder, choosing each page's fragment in getItem from the
 * holder's screen id, data source type and data source. The screen name and type given at
 * construction are shared by every page. getItem takes one of three routes. Under the UI builder
 * it builds a plugin fragment when the screen id names a plugin screen with a registered plugin,
 * and otherwise a generic set fragment from the Zapp API. With the forceScreenType property it
 * forces the adapter's screen type; otherwise it takes the screen id from the adapter's screen
 * name or the holder's ui_tag.
 */
package com.calletro.genericapp.components.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.calletro.app.CustomApplication;
import com.calletro.genericapp.components.model.ComponentMetaData.DataSourceType;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.pluginScreen.PluginScreenUtil;
import com.calletro.genericapp.utils.GenericFragmentUtil;
import com.calletro.genericapp.utils.GenericFragmentUtil.DataSourceHolder;
import com.calletro.genericapp.zapp.ScreensManager;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.loader.image.ImageLoader.ImageHolder;
import com.calletro.plugin_manager.Plugin;
import com.calletro.plugin_manager.PluginManager;
import com.calletro.util.AppData;
import com.calletro.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Adapter to handle uses of Tabs, show a list of Fragments according to the number of tabs
 */
public class TabSwipePagerAdapter extends FragmentStatePagerAdapter
{

	public int defaultIndex = 0;

	ArrayList<ImageHolder> holders;
	private String         mScreenName;
	private String         mScreenType;

	/**
	 * The screen name and type stored here are applied to every page this adapter creates, not
	 * chosen per tab.
	 */
	public TabSwipePagerAdapter(FragmentManager fm, ArrayList<ImageHolder> holders, String screenName, String screenType)
    {
		super(fm);
		mScreenName = screenName;
        mScreenType = screenType;
		setHolders(holders);
	}

	public TabSwipePagerAdapter(FragmentManager fm, ArrayList<ImageHolder> holders)
	{
		// Leaves the screen name and screen type null for every page.
		this(fm, holders, null, null);
	}

	@Override
	public Fragment getItem(int position)
    {
		Fragment 		fragment = null;
		Context appContext = CustomApplication.getAppContext();
		// The pager only asks for positions below getCount, so holders is non-null whenever this
		// runs.
		ImageHolder 	imageHolder = holders.get(position);

		/**
		 * Get the screen id and source type from the image holder extension tags
		 */
		String 		screenId = imageHolder.getExtension("cell_screen_id");
		DataSourceType sourceType = DataSourceType.fromName(imageHolder.getExtension("header data source type"));
		String 		dataSource;

		// Atom feeds read their source from an extension tag; every other source type uses the
		// holder's image id as the data source.
		if (DataSourceType.ATOM_FEED == sourceType)
		{
			dataSource = imageHolder.getExtension("atom content src key");
		}
		else
        {
			dataSource = imageHolder.getImageId();
		}

        if (GenericAppConfigurationUtil.isUIBuilder())
        {
			DataSourceHolder dataSourceHolder = new DataSourceHolder(sourceType.name(), dataSource, "", mScreenType);

			if (PluginScreenUtil.isPluginScreenTypeById(screenId))
            {
                ZappScreen zappScreen = ScreensManager.getInstance().getScreenForID(screenId);
                Plugin plugin = PluginManager.getInstance().getPlugin(zappScreen.screenType);
                // With no registered plugin for the screen type, control falls through to the
                // generic Zapp API fragment below.
                if (plugin != null) {
                    Serializable appDataSerializable = null;
                    // Stays null when the holder carries no model, and the plugin fragment then
                    // receives null.
                    if (imageHolder.getSerializable("model_key") != null) {
                        appDataSerializable = imageHolder.getSerializable("model_key");
                    }

                    if (plugin.isRNPlugin) {
                        fragment = new RNPluginScreenFragment();
                        ((RNPluginScreenFragment) fragment).init(zappScreen.screenMap, appDataSerializable);
                    } else {
                        fragment = PluginScreenUtil.getPluginScreenByScreenType(zappScreen.screenType).generateFragment(zappScreen.screenMap, appDataSerializable);
                    }

                    Bundle genericBundle = GenericFragmentUtil.getGenericFragmentBundle(mScreenType, dataSourceHolder, mScreenType, mScreenType, zappScreen);
                    Bundle fragmentBundle;

                    // Arguments the plugin fragment already set are kept, but genericBundle
                    // entries overwrite any with the same key.
                    if (fragment.getArguments() != null) {
                        fragmentBundle = fragment.getArguments();
                    } else {
                        fragmentBundle = new Bundle();
                    }
                    fragmentBundle.putAll(genericBundle);
                    fragment.setArguments(fragmentBundle);

                    return fragment;
                }
            }

            return GenericFragmentUtil.getGenericSetFragmentFromZappAPI(appContext, mScreenType, dataSourceHolder, screenId, mScreenType);
        }
        else if(AppData.getBooleanProperty("forceScreenType"))
        {
			DataSourceHolder dataSourceHolder = new DataSourceHolder(sourceType.name(), dataSource, "", mScreenType);
			return GenericFragmentUtil.getGenericSetFragment(appContext, mScreenType, dataSourceHolder, screenId, imageHolder.getTitle());
		}
        else
        {
			String ui_tag = imageHolder.getExtension("category ui_tag");

			if (StringUtil.isEmpty(mScreenName))
            {
				// A non-empty screen name always wins. Without one, an empty screen id is replaced
				// by the tag minus its first eight characters, so "abcdefgh42" gives "42" and a
				// tag of exactly eight characters gives "".
				if (StringUtil.isEmpty(screenId) && ui_tag != null && ui_tag.length() >= 8)
                {
					screenId = ui_tag.substring(8);
				}
			}
            else
            {
				screenId = mScreenName;
			}

			// The adapter's screen type is passed only when the holder has no ui_tag; otherwise an
			// empty type is sent.
			String screenType = StringUtil.isEmpty(ui_tag) ? mScreenType : "";
			fragment = GenericFragmentUtil.getGenericSetFragment(appContext, screenId,
				new DataSourceHolder(sourceType.name(), dataSource, ui_tag, mScreenName), screenType,
				imageHolder.getTitle());
		}

		return fragment;
	}

	@Override
	public int getCount()
	{
		// A null holder list yields zero pages rather than failing.
		return (holders != null)? holders.size() : 0;
	}

	public void setHolders(ArrayList<ImageHolder> holders)
	{
		// Replaces the list reference; the pager only reads the new size after
		// notifyDataSetChanged is called.
		this.holders = holders;
	}
}
