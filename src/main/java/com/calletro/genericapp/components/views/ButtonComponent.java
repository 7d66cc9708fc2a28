/*
 * Shows a single button-like cell filled from the first data holder. init inflates the styled cell
 * layout into the button container and keeps the metadata. Once holders arrive, the container is
 * made visible and the first holder populates the cell along with the component's target screen.
 * init must run before the data callback, since it sets both fields that callback reads.
 */
package com.calletro.genericapp.components.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.genericapp.R;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.OSUtil;

import java.util.ArrayList;

public class ButtonComponent extends StandAloneComponentLayout {

    private ViewGroup buttonContainer;
    private ComponentMetaData componentMetadata;

    public ButtonComponent(Context context) {
        super(context);
    }

    public ButtonComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(ComponentMetaData componentMetadata) {
        super.init(componentMetadata);
        this.componentMetadata = componentMetadata;
        buttonContainer = (ViewGroup) findViewById(R.id.button_container);
        int cellId = componentMetadata.getComponentStyle().getCellLayoutId();
        OSUtil.getLayoutInflater(getContext()).inflate(cellId, buttonContainer);
    }

    @Override
    protected void onHoldersDataLoaded() {
        // With no data, the container is left as it is. Only holders.get(0) is used, so any extra
        // holders are ignored.
        if (holders == null || holders.isEmpty()) {
            return;
        }
        buttonContainer.setVisibility(View.VISIBLE);
        String targetScreen = componentMetadata.getTargetScreen();
        ComponentsUtil.CellViewHolder viewHolder = new ComponentsUtil.CellViewHolder(this);
        ComponentsUtil.populateCellData(
                holders.get(0),
                viewHolder,
                this,
                false,
                componentMetadata,
                targetScreen
        );
    }

    @Override
    protected void refreshAdapter(ArrayList<ImageLoader.ImageHolder> holders) {
        // this component has no adapter
    }
}
