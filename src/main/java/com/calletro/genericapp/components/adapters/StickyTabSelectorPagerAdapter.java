/*
 * ViewPager adapter whose pages are empty full-size linear layouts; it supplies only the page
 * count and titles from the given names.
 */
package com.calletro.genericapp.components.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

public class StickyTabSelectorPagerAdapter extends PagerAdapter {

    private List<String> mNames = null;
    private Context context;

    public StickyTabSelectorPagerAdapter(Context context, List<String> names){
        // The caller's list is held directly, so changes to it change getCount and the titles; the
        // pager must then be told through notifyDataSetChanged.
        this.mNames = names;
        this.context = context;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mNames.get(position);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);

        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return mNames.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Each page is its own key, because instantiateItem returns the layout itself.
        return arg0 == arg1;
    }
}
