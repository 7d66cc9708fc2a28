/*
 * RecyclerView adapter base that binds image holders to cells, with subclasses mapping an adapter
 * position to a list index through calcPosition. The view type and the binding both read the
 * holder's "cell type" extension. Binding fills the cell data, using an icon setter from the
 * injected repository in UI-builder mode, and then loads a scaled image into the cell's image
 * view. The constructor injects componentRepository through the application component, so that
 * component must already exist.
 */
package com.calletro.genericapp.components.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.calletro.genericapp.application.GenericApplication;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.contstants.GenericAppConstants.CellItemType;
import com.calletro.genericapp.zapp.components.cell.icon.IconSetter;
import com.calletro.genericapp.zapp.uibuilder.ComponentRepository;
import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.image.ImageLoader.ImageHolder;

import java.lang.ref.WeakReference;
import java.util.List;

import javax.inject.Inject;

public abstract class RecyclerBaseAdapter extends
        RecyclerView.Adapter<ComponentsUtil.CellViewHolder> {

    protected List<ImageHolder> holdersList;
    /**
     * Held weakly so the adapter does not keep the context alive; image loading is skipped once
     * the reference is cleared.
     */
    protected WeakReference<Context> context;
    protected ComponentMetaData metadata;


    @Inject
    ComponentRepository componentRepository;

    /**
     * Primary constructor for adapter
     *
     * @param context      the owning context
     * @param metadata     the component meta data
     * @param holdersList  the list of image holders containing the components data
     */
    public RecyclerBaseAdapter(Context context,
                               ComponentMetaData metadata,
                               List<ImageHolder> holdersList) {

        this.holdersList = holdersList;
        this.metadata = metadata;
        this.context = new WeakReference<>(context);

        // Fills componentRepository; this needs the application component to have been built in
        // onCreate.
        GenericApplication.getApplication().getGenericApplicationComponent().inject(this);
    }

    @SuppressWarnings("NewApi")
    @Override
    public int getItemViewType(int pos) {

        int position = calcPosition(pos);

        // A valid name yields its enum ordinal, so the third constant gives 2; any failure, such
        // as a missing or unknown "cell type", yields view type 0.
        try {
            return CellItemType.valueOf(holdersList.get(position)
                    .getExtension("cell type"))
                    .ordinal();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(ComponentsUtil.CellViewHolder viewHolder, int pos) {

        ImageLoader.ImageHolder imageHolder = holdersList.get(calcPosition(pos));

        if(GenericAppConfigurationUtil.isUIBuilder()) {

            // In UI-builder mode the cell type must name a CellItemType constant, and binding
            // waits on the repository stream for its first icon setter before going on.
            CellItemType cellItemType = CellItemType.valueOf(imageHolder.getExtension("cell type"));
            IconSetter iconSetter = componentRepository.getIconSetter(metadata, cellItemType).blockingFirst();
            ComponentsUtil.populateCellData(imageHolder, null, viewHolder.itemView,
                    false, metadata, metadata.getTargetScreen(), iconSetter);
        }else {
            ComponentsUtil.populateCellData(imageHolder, null, viewHolder.itemView,
                    false, metadata, metadata.getTargetScreen());
        }

        // The image view is looked up once and cached on the holder, so later binds reuse it.
        if(viewHolder.imageView == null) {
            viewHolder.imageView = (ImageView) viewHolder.itemView.findViewById(
                    ComponentsUtil.getImageViewId(imageHolder));
        }

        if(viewHolder.imageView != null && context.get() != null) {
            // Clearing first keeps a recycled cell from showing the previous item's image while
            // the new one loads.
            viewHolder.imageView.setImageDrawable(null);
            ComponentsUtil.loadScaledImage(context.get(), viewHolder.imageView,
                    imageHolder, metadata.getCellPlaceholder());
        }
    }

    /**
     * calculates the adjusted position to be used
     *
     * @param position the position of the cell in the container
     * @return the adjusted position of the cell
     */
    protected abstract int calcPosition(int position);
}
