/*
 * Turns a UI-builder screen description into ComponentMetaData the way the app does: the family is
 * read from its XML by FamilyXmlFileApi, the screen JSON is parsed by Gson with ZappScreen's
 * deserializer, and ScreenDataMapper applies the family. The result is shown in
 * GenericSetBaseFragment, and the test checks the favorites list and its row. The same family then
 * drives a header, a button and a banner built by hand, and the banner is fed a plain View through
 * the ad plugin's presenter. Order matters: the account and the favorite are set before the
 * fragment loads its list.
 */
package com.calletro.genericapp.components.views;

import static com.calletro.genericapp.components.views.ComponentStylesLayoutsTest.component;
import static com.calletro.genericapp.components.views.ComponentStylesLayoutsTest.holders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calletro.genericapp.R;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.model.ComponentMetaData.ComponentType;
import com.calletro.genericapp.fragments.base.GenericSetBaseFragment;
import com.calletro.genericapp.utils.ImageHoldersUtil;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.genericapp.zapp.uibuilder.file.FamilyXmlFileApi;
import com.calletro.genericapp.zapp.uibuilder.mapper.CellDataMapper;
import com.calletro.genericapp.zapp.uibuilder.mapper.ComponentDataMapper;
import com.calletro.genericapp.zapp.uibuilder.mapper.ScreenDataMapper;
import com.calletro.genericapp.zapp.uibuilder.mapper.ScreenSizeHelper;
import com.calletro.genericapp.zapp.uibuilder.mapper.WebUrlDecoder;
import com.calletro.genericapp.zapp.uibuilder.model.FamilyEntity;
import com.calletro.model.APAccount;
import com.calletro.plugin_manager.Plugin;
import com.calletro.plugin_manager.PluginManager;
import com.calletro.plugins.advertisement.AdPlugin;
import com.calletro.plugins.advertisement.model.AdConfigMapper;
import com.calletro.plugins.advertisement.presenter.AdViewPresenter;
import com.calletro.plugins.advertisement.view.AdType;
import com.calletro.util.AppData;
import com.calletro.util.FavoritesClientUtil;
import com.calletro.util.serialization.SerializationUtils;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.simpleframework.xml.core.Persister;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UiBuilderFamilyLayoutsTest {

    /**
     * One favorites screen of family FAMILY_1 with a single list component using cell style CELL_1
     * and a visible CELL_1 header. The single quotes are accepted because Gson's fromJson reads
     * JSON leniently.
     */
    private static final String FAVORITES_SCREEN = "{'id':'favs','type':'favorites','styles':{'family':'FAMILY_1'},"
            + "'ui_components':[{'component_type':'list','data':{},'rules':{},"
            + "'styles':{'family':'FAMILY_1','cell_styles':['CELL_1'],'header':{'visible':true,'style':'CELL_1'}}}]}";

    /**
     * Unlike shows in HorizontalListLayoutsTest, this uses contentEquals on the CharSequence, so
     * styled text is matched without conversion; the whole text must still be equal.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView) return text.contentEquals(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void theFamilyNamesGiveTheScreenItsListHeaderCellsButtonAndBanner() {
        // This test relies on the UI-builder property being true by default; nothing here sets it.
        assertTrue(AppData.isUIBuilder());
        AppData.getInstance().setAccount(new APAccount());
        // Marks one holder as a favorite, so the favorites list has exactly one row, Festival
        // Opens, to show.
        FavoritesClientUtil.toggleFavoriteState(holders("Festival Opens").get(0));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        // blockingFirst blocks until the family's first emission, so the mappers below always get
        // a loaded family.
        FamilyEntity family = new FamilyXmlFileApi(activity, new Persister()).getFamily("FAMILY_1").blockingFirst();
        ZappScreen screen = new GsonBuilder().registerTypeAdapter(ZappScreen.class, new ZappScreen.HashMapDeserializer())
                .create().fromJson(FAVORITES_SCREEN, ZappScreen.class);
        // false selects the non-tablet sizes, and the same helper goes to both the cell mapper and
        // the screen mapper, so both size things alike.
        ScreenSizeHelper phone = new ScreenSizeHelper(false);
        ComponentMetaData screenMetaData = new ScreenDataMapper(
                new ComponentDataMapper(new CellDataMapper(phone), new WebUrlDecoder()), phone).transform(screen, family);
        Bundle args = new Bundle();
        args.putString("metadata_json_key", SerializationUtils.toJson(screenMetaData));
        GenericSetBaseFragment fragment = new GenericSetBaseFragment();
        fragment.setArguments(args);
        // commitNow creates the fragment's view at once, and the idle runs the list load it
        // posted.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        View root = fragment.getView();
        assertTrue(root.findViewById(R.id.list) instanceof ListView);
        assertTrue(showsText(root, "Festival Opens"));
        assertNotNull(root.findViewById(R.id.item_image));

        // The favorites screen has only the one list component, and its header metadata comes from
        // the header style in the JSON.
        ComponentMetaData list = screenMetaData.getComponents().get(0);
        HeaderLayout header = new HeaderLayout(activity);
        // The data must be set before init and populateHeader, which lay out the header and then
        // fill its text from that data.
        header.setData(list, ImageHoldersUtil.createHeaderHolder("Top Stories", list.getHeader()));
        header.init(list.getHeader().getComponentLayout());
        header.populateHeader();
        assertEquals("Top Stories", ((TextView) header.findViewById(R.id.header_primary_text)).getText().toString());

        ButtonComponent button = new ButtonComponent(activity);
        // The button takes its label from the first holder, and its container is expected to be
        // visible once that label is set.
        button.init(component(ComponentType.BUTTON, "component_button_01", "cell_1"), holders("Watch Live"));
        assertEquals(View.VISIBLE, button.findViewById(R.id.button_container).getVisibility());
        assertTrue(showsText(button, "Watch Live"));

        // A banner built with no layout or cell names; the family, ad unit, banner type and label
        // text are set on it by hand.
        ComponentMetaData bannerMetaData = component(ComponentType.BANNER, null, null);
        bannerMetaData.setLayoutFamily("FAMILY_1");
        bannerMetaData.setAdUnitId("/6499/example/banner");
        bannerMetaData.getComponentStyle().setBannerType("BANNER");
        bannerMetaData.getComponentStyle().setBackgroundLabelText("Sponsored");
        BannerComponent banner = new BannerComponent(activity);
        banner.init(bannerMetaData);
        // Attaching the banner as the activity's content puts it in a window before the ad is
        // requested.
        activity.setContentView(banner);
        // The presenter comes from the initiated advertisement plugin and is created for this
        // banner, so the banner receives the presenter's callbacks.
        AdViewPresenter presenter = ((AdPlugin) PluginManager.getInstance()
                .getInitiatedPlugin(Plugin.Type.ADVERTISEMENT).getInstance()).createAd(activity, banner);
        presenter.loadAd(AdConfigMapper.INSTANCE.map(AdType.INLINE_BANNER, bannerMetaData));
        View ad = new View(activity);
        // The load callback is called directly with a plain View, so the check covers only how the
        // banner places the view it is given: as the first child of inner_banner_ad, next to the
        // Sponsored label.
        banner.adLoaded(presenter, ad);
        assertEquals(ad, ((FrameLayout) banner.findViewById(R.id.inner_banner_ad)).getChildAt(0));
        assertTrue(showsText(banner, "Sponsored"));
    }
}
