/*
 * Chooses the fragment that shows a screen. A plugin screen, recognised by its id, takes priority
 * and builds its own fragment from the screen map and datasource. Otherwise the screen's flags are
 * checked in a fixed order, leanback grid, then side bar, then preview, and the first true one
 * wins. A detail rows fragment is the default, and the two row fragments get scaling enabled.
 */
package com.calletro.genericapp.androidTv;

import android.app.Fragment;

import com.calletro.genericapp.androidTv.interfaces.Screen;
import com.calletro.genericapp.androidTv.views.DetailRowsPreviewFragment;
import com.calletro.genericapp.androidTv.views.SideBarFragment;
import com.calletro.genericapp.androidTv.views.ZappDetailRowsFragment;
import com.calletro.genericapp.androidTv.views.ZappGridFragment;
import com.calletro.genericapp.pluginScreen.PluginScreenUtil;

public class TvFragmentFactory {

    public Fragment fragmentForScreen(Screen screen) {
        if (PluginScreenUtil.isTVPluginScreenTypeById(screen.getId())) {
            return PluginScreenUtil.getPluginScreenByScreenId(screen.getId())
                    .generateTVFragment(screen.getScreenMap(), screen.getDatasource());
        }
        Fragment fragment;
        // Because of this order, a screen that sets both the grid and side bar flags gets the grid
        // fragment.
        if (screen.willUseLeanbackGrid()) {
            fragment = new ZappGridFragment();
        } else if (screen.willHaveSideBar()) {
            fragment = new SideBarFragment();
        } else if (screen.willHavePreview()) {
            DetailRowsPreviewFragment previewFragment = new DetailRowsPreviewFragment();
            previewFragment.enableScaling(true);
            fragment = previewFragment;
        } else {
            ZappDetailRowsFragment detailRowsFragment = new ZappDetailRowsFragment();
            detailRowsFragment.enableScaling(true);
            fragment = detailRowsFragment;
        }
        return fragment;
    }
}
