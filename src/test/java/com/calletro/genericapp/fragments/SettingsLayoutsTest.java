/*
 * Hosts GenericSettingsPreferenceFragment and CustomizationFragment in a bare FragmentActivity and
 * checks their inflated views. The settings fragment nests a SettingsHeaderFragment in its child
 * fragment manager. The test hands that header fragment an APCollection of categories by calling
 * OnSettingsDataLoaded directly, then reads the rows of the resulting list. An account is set
 * before the host activity is built.
 */
package com.calletro.genericapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calletro.genericapp.R;
import com.calletro.model.APAccount;
import com.calletro.model.APCategory;
import com.calletro.model.APCollection;
import com.calletro.model.interfaces.Collectable;
import com.calletro.util.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsLayoutsTest {

    @Test
    public void theSettingsScreenItsHeaderRowsAndTheCustomizationScreenInflateWithTheirViews() {
        APAccount account = new APAccount();
        account.setId("acc1");
        AppData.getInstance().setAccount(account);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        GenericSettingsPreferenceFragment settings = new GenericSettingsPreferenceFragment();
        add(host, settings);
        // The parent's commitNow leaves the child transactions pending. Running them makes the
        // header fragment findable in R.id.titles.
        settings.getChildFragmentManager().executePendingTransactions();
        // In this phone configuration the cont container is gone.
        assertEquals(View.GONE, settings.getView().findViewById(R.id.cont).getVisibility());
        SettingsHeaderFragment headers = (SettingsHeaderFragment) settings.getChildFragmentManager().findFragmentById(R.id.titles);

        headers.OnSettingsDataLoaded(collection(category("About us", "settings_about"), category("Contact", "settings_contact_us")));
        ListView list = headers.getListView();
        // Two categories give three rows, and the first category's name is on row 1.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Help", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title)).getText().toString());
        assertEquals("About us", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.title)).getText().toString());

        // Added to the same host, so the settings fragment stays in place underneath.
        CustomizationFragment customization = CustomizationFragment.newInstance();
        add(host, customization);
        View view = customization.getView();
        assertNotNull(view.findViewById(R.id.btRestartApp));
        assertNotNull((RadioGroup) view.findViewById(R.id.rgLiveMode));
        assertNotNull((CompoundButton) view.findViewById(R.id.swTimeFormat));
    }

    /**
     * commitNow runs the transaction synchronously, so getView() is non-null as soon as add
     * returns.
     */
    private static void add(FragmentActivity host, Fragment fragment) {
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    /**
     * Every category gets the same show name "Help", whatever its name or UI tag.
     */
    private static APCategory category(String name, String uiTag) {
        APCategory category = new APCategory();
        category.setName(name);
        category.setShowName("Help");
        category.setUi_tag(uiTag);
        return category;
    }

    /**
     * The categories are copied into a List<Collectable> because setResults takes that element
     * type.
     */
    private static APCollection collection(APCategory... categories) {
        List<Collectable> results = new ArrayList<>();
        for (APCategory category : categories) {
            results.add(category);
        }
        APCollection collection = new APCollection();
        collection.setResults(results);
        return collection;
    }
}
