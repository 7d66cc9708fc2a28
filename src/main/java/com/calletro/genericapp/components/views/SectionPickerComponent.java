/*
 * Shows a row of tabs, one per image holder, and reports the data source of each tab the user
 * picks. init must run first: it copies the holders (reversing them for RTL), inflates the style's
 * cell layout or a default, and finds the tab layout. onHoldersDataLoaded then builds the tabs and
 * selects the one at the stored position. It also registers a listener that maps each selected
 * tab's model to a link and a DataSourceType for the ISectionPicker given to
 * setSelectionChangedListener.
 */
package com.calletro.genericapp.components.views;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.genericapp.R;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.styles.ComponentStyle;
import com.calletro.loader.image.ImageLoader;
import com.calletro.model.APCategory;
import com.calletro.model.APChannel;
import com.calletro.model.APCollection;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.ui.CustomTabLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

public class SectionPickerComponent extends StandAloneComponentLayout {
    CustomTabLayout tabLayout;

    /**
     * Index of the tab to select first, counted in the holders list after any RTL reversal.
     */
    int position;
    ISectionPicker sectionPickerListener;
    public SectionPickerComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionPickerComponent(Context context) {
        super(context);
    }

    public void init(ComponentMetaData metaData, ArrayList<ImageLoader.ImageHolder> holders, int position) {
        setMetaData(metaData);
        this.holders = null;
        // The incoming list is copied, so reversing it for RTL leaves the caller's list unchanged.
        this.holders = new ArrayList<ImageLoader.ImageHolder>(holders);
        if (getMetaData().isRTL()) {
            Collections.reverse(this.holders);
        }
        int layoutId = 0;
        ComponentStyle componentStyle = metaData.getComponentStyle();

        if(componentStyle != null) {
            String resourceName = componentStyle.getCellLayoutName();
            if(resourceName != null) {
                layoutId = OSUtil.getLayoutResourceIdentifier(resourceName);
            }
        }

        // Zero means there was no style, no cell layout name, or a name that did not resolve; the
        // default section picker layout is used then.
        if(layoutId == 0) {
            layoutId = R.layout.component_section_picker;
        }

        // Inflates into this view, so the tabLayout lookup in init() only works after this line.
        inflate(getContext(), layoutId, this);
        this.position = position;
        init();
    }

    private void init() {
        tabLayout = findViewById(R.id.tabLayout);
    }

    @Override
    protected void onHoldersDataLoaded() {
        if (holders != null && holders.size() > 0) {
            for (int i = 0; i < holders.size(); i++) {
                ImageLoader.ImageHolder imageHolder = holders.get(i);
                TabLayout.Tab layoutTab = tabLayout.newTab();
                // The holder is stored as the tab's tag; the selection listener reads it back from
                // there.
                layoutTab.setTag(imageHolder);
                layoutTab.setText(getDisplayName(imageHolder));
                tabLayout.addTab(layoutTab);
                tabLayout.updateTabMode();
                if (i == position) {
                    layoutTab.select();
                }
            }
        }

        // Scrolling is posted so that it runs after the tab strip has been laid out.
        if(tabLayout.getTabMode() == TabLayout.MODE_SCROLLABLE) {
            tabLayout.post(new Runnable() {
                @Override
                public void run() {
                    tabLayout.setScrollPosition(position, 0f, true);
                }
            });
        }


        // Registered after the tabs are added and the first tab selected, so that first selection
        // does not reach the listener; only later ones do.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ImageLoader.ImageHolder imageHolder = (ImageLoader.ImageHolder) tab.getTag();
                Serializable model = imageHolder.getSerializable("model_key");
                String link = "";
                ComponentMetaData.DataSourceType slug = null;
                // Atom categories pass their link URL as an atom feed. Other categories,
                // collections and channels pass the holder's image id. Atom entries pass the atom
                // content source extension. Any other model leaves the link empty and the slug
                // null.
                if (model instanceof APCategory) {
                    APCategory category = (APCategory) model;
                    if(category.isAtomCategory()) {
                        link = category.getLink_url();
                        slug = ComponentMetaData.DataSourceType.ATOM_FEED;
                    } else {
                        link = imageHolder.getImageId();
                        slug = ComponentMetaData.DataSourceType.CATEGORY;
                    }
                } else if(model instanceof APCollection) {
                    link = imageHolder.getImageId();
                    slug = ComponentMetaData.DataSourceType.COLLECTION;
                } else if(model instanceof APAtomEntry) {
                    slug = ComponentMetaData.DataSourceType.ATOM_FEED;
                    link = imageHolder.getExtension("atom content src key");
                } else if(model instanceof APChannel) {
                    link = imageHolder.getImageId();
                    slug = ComponentMetaData.DataSourceType.CHANNEL;
                }

                // The index is looked up in the possibly reversed list, matching the position used
                // by init. The listener is called without a null check, so it must be set before
                // the user can change tabs.
                int index = holders.indexOf(imageHolder);
                sectionPickerListener.onSelectionChanged(index, link, slug);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public void setSelectionChangedListener(ISectionPicker listener) {
        sectionPickerListener = listener;
    }

    /**
     * Nothing to refresh here: the tabs are built once, in onHoldersDataLoaded.
     */
    @Override
    protected void refreshAdapter(ArrayList<ImageLoader.ImageHolder> holders) {

    }

    /**
     * A non-empty cell promotion extension takes priority over the holder's title.
     */
    private String getDisplayName(ImageLoader.ImageHolder holder) {

        String displayName =  holder.getExtension("cell promotion");
        if(!StringUtil.isEmpty(displayName)) {
            return displayName;
        } else {
            return holder.getTitle();
        }
    }

    public interface ISectionPicker {
        public void onSelectionChanged(int position, String id, ComponentMetaData.DataSourceType slug);
    }
}
