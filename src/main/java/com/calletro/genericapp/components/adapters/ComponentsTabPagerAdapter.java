/*
 * ViewPager adapter that creates one page per component metadata entry, takes each page title from
 * its metadata, and builds grid pages on demand as the pager asks for them.
 */
package com.calletro.genericapp.components.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.views.GridLayout;

import java.util.ArrayList;
import java.util.List;

public class ComponentsTabPagerAdapter extends PagerAdapter  {

    List<ComponentMetaData> itemMetaData = null;
    Context context;

    public ComponentsTabPagerAdapter(Context context, List<ComponentMetaData> names){
        // The metadata is copied into a new list, so later changes to the caller's list do not
        // alter the page count or titles.
        itemMetaData = new ArrayList<ComponentMetaData>(names.size());
        for(ComponentMetaData name : names){
            itemMetaData.add(name);
        }

        this.context = context;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return itemMetaData.get(position).getTitle();
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return itemMetaData.indexOf(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        GridLayout gridLayout = null;

        ComponentMetaData itemMetaData = this.itemMetaData.get(position);

        // Only GRID entries produce a page; for any other type nothing is added to the container
        // and null is returned.
        if(ComponentMetaData.ComponentType.GRID.equals(itemMetaData.getComponentType()) ){
            gridLayout = new GridLayout(context,null);
            gridLayout.init(itemMetaData);
            gridLayout.load();
            container.addView(gridLayout);
            view = gridLayout;
        }

        return view;
    }

    @Override
    public int getCount() {
        return itemMetaData.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // A page matches its key because instantiateItem returns the view itself as the key.
        return arg0 == arg1;
    }
}
