/*
 * Builds carousel pages from image holders: each page inflates the cell layout named by the
 * component style, fills it through ComponentsUtil and loads the cell image. A ComponentRepository
 * is injected in the constructor. It is used only when the UI builder configuration is active, to
 * pick an IconSetter for the holder's cell type.
 */
package com.calletro.genericapp.views.pager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calletro.genericapp.application.GenericApplication;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.genericapp.zapp.components.cell.icon.IconSetter;
import com.calletro.genericapp.zapp.uibuilder.ComponentRepository;
import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.image.ImagePagerAdapter;

import java.util.ArrayList;

import javax.inject.Inject;

public class CarouselAdapter extends ImagePagerAdapter {

    // Injection
    @Inject ComponentRepository componentRepository;

    ComponentMetaData mMetaData;
    
    public CarouselAdapter(Context context, ArrayList<ImageLoader.ImageHolder> holders, ComponentMetaData metaData, boolean enableInfiniteScroll, final boolean isRTL) {
        super(context, holders, enableInfiniteScroll, isRTL);
        mMetaData = metaData;
        
        // Injection runs after the super constructor returns, so componentRepository is still null
        // while that constructor runs; CarouselAdapter_MembersInjector sets the field.
        initInjector();
    }

    private void initInjector() {
        GenericApplication.getApplication().
                getGenericApplicationComponent().
                inject(this);
    }

    /**
     * inflate does not attach the layout (its third argument is false), so the layout is added to
     * the container explicitly and then returned as the page key.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageLoader.ImageHolder imageHolder = holders.get(position);
        View layout = inflater.inflate(mMetaData.getComponentStyle().getCellLayoutId(), container, false);

        if(GenericAppConfigurationUtil.isUIBuilder()) {
            // The holder's "cell type" extension must name a CellItemType constant: Enum.valueOf
            // throws IllegalArgumentException for any other name and NullPointerException if the
            // extension is null. blockingFirst makes the calling thread wait until the repository
            // emits its first IconSetter.
            IconSetter iconSetter =
                    componentRepository.getIconSetter(
                            mMetaData,
                            GenericAppConstants.CellItemType.valueOf(imageHolder.getExtension("cell type"))
                    ).blockingFirst();

            ComponentsUtil.populateCellData(
                    imageHolder,
                    null,
                    layout,
                    false,
                    mMetaData,
                    mMetaData.getTargetScreen(), iconSetter
            );
        } else {
            ComponentsUtil.populateCellData(
                    imageHolder,
                    null,
                    layout,
                    false,
                    mMetaData,
                    mMetaData.getTargetScreen()
            );
        }

        container.addView(layout);

        // The image loads only after the layout is populated and attached; if the layout has no
        // image view with this holder's id, loading is skipped.
        ImageView imageView = (ImageView) layout.findViewById(ComponentsUtil.getImageViewId(imageHolder));
        if (imageView != null) {
            ComponentsUtil.loadScaledImage(context, imageView, imageHolder, mMetaData.getCellPlaceholder());
        }

        return layout;
    }
}
