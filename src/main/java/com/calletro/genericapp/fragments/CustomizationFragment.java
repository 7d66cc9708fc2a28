/*
 * Shows a screen of app options whose widgets are filled from the current configuration and, when
 * the restart button is tapped, writes each widget's value back to preferences and ends the
 * process. The init and set methods come in pairs: each init method fills one widget, and its set
 * partner finds the same widget by id and stores one preference key. All of them look up views in
 * customizationView, so they work only after onCreateView has inflated it. Settings take effect
 * only on a later launch, because the process exits right after they are written.
 */
package com.calletro.genericapp.fragments;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calletro.genericapp.R;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.contstants.LiveMode;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.StringUtil;

/**
 * The Class CustomizationFragment.
 */
public class CustomizationFragment extends Fragment {

    /** customization fragment main view. */
    private View customizationView;

    /**
     * New instance.
     *
     * @return the customization fragment
     */
    public static CustomizationFragment newInstance() {
        // No arguments bundle is set, so the fragment needs no state to be recreated.
        CustomizationFragment customizationFragment = new CustomizationFragment();
        return customizationFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        customizationView = inflater.inflate(R.layout.customization_fragment, container, false);
        //init properties
        initProperties();

        Button okButton = (Button)customizationView.findViewById(R.id.btRestartApp);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The values must be stored before the exit call, because nothing in this process
                // runs once System.exit returns control to the runtime.
                setNewProperties();
                // Ends the whole process rather than just this screen, so the new preferences are
                // read from scratch on the next start.
                System.exit(0);
            }
        });
        return customizationView;
    }

    /**
     * Inits the properties.
     */
    private void initProperties() {
        initVersionNumber(getActivity());
        initLiveModeProperty(GenericAppConfigurationUtil.getLiveMode());
        initSideMenuProperty(GenericAppConfigurationUtil.useTwoLevelMenu());
        initComapnyLabelProperty(GenericAppConfigurationUtil.showCompanyLabel());
        initDateFormat(GenericAppConfigurationUtil.getFullDateFormat());
        // The time format is read straight from the "12hrFormat" preference, defaulting to false,
        // which is the same key that setTimeFormat writes.
        initTimeFormat(PreferenceUtil.getInstance().getBooleanPref("12hrFormat", false));
        initItemsLimitProperty(GenericAppConfigurationUtil.getItemsLimitation());
        initSeachBoxInSideMenu(GenericAppConfigurationUtil.shouldDisplaySearchInSidemenu());
    }

    /**
     * Sets the new properties.
     */
    private void setNewProperties() {
        setLiveModeProperty();
        setSideMenuProperty();
        setComapnyLabelProperty();
        setDateFormat();
        setTimeFormat();
        setItemsLimitProperty();
        setSearchBoxInSideMenu();
    }

    /**
     * Inits the version number.
     * 
     * @param activity the activity
     */
    private void initVersionNumber(Activity activity) {
        TextView versionNumber = (TextView) customizationView.findViewById(R.id.tvVersionNumber);
        PackageInfo pInfo;
        try {
            // With flags 0 only the basic package info is returned; for example versionName "1.2"
            // and versionCode 34 show as "1.2.34".
            pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionNumber.setText(pInfo.versionName + "." + pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, the label keeps whatever text the layout gave it.
            e.printStackTrace();
        }
    }

    /**
     * Inits the live mode property.
     * 
     * @param liveMode the live mode
     */
    private void initLiveModeProperty(LiveMode liveMode) {
        RadioGroup rgLiveMode = (RadioGroup) customizationView.findViewById(R.id.rgLiveMode);
        RadioButton rLiveModeFull = (RadioButton) customizationView.findViewById(R.id.rLiveModeFull);
        RadioButton rLiveModePartial = (RadioButton) customizationView.findViewById(R.id.rLiveModePartial);
        RadioButton rLiveModeNone = (RadioButton) customizationView.findViewById(R.id.rLiveModeNone);

        switch (liveMode) {
        case FULL:
            rgLiveMode.check(rLiveModeFull.getId());
            break;
        case PARTIAL:
            rgLiveMode.check(rLiveModePartial.getId());
            break;
        case NONE:
            rgLiveMode.check(rLiveModeNone.getId());
            break;
        // Any other mode leaves the group with the layout's initial selection.
        default:
            break;
        }
    }

    /**
     * Sets the live mode property.
     */
    private void setLiveModeProperty() {
        RadioGroup rgLiveMode = (RadioGroup) customizationView.findViewById(R.id.rgLiveMode);
        RadioButton rLiveModeFull = (RadioButton) customizationView.findViewById(R.id.rLiveModeFull);
        RadioButton rLiveModePartial = (RadioButton) customizationView.findViewById(R.id.rLiveModePartial);
        RadioButton rLiveModeNone = (RadioButton) customizationView.findViewById(R.id.rLiveModeNone);

        // When no button is checked the id is -1, no branch below matches, and the stored
        // "liveMode" value stays as it was.
        int checkedRadioButtonId = rgLiveMode.getCheckedRadioButtonId();
        if (checkedRadioButtonId == rLiveModeFull.getId()) {
            PreferenceUtil.getInstance().setStringPref("liveMode", "full");
        } else if (checkedRadioButtonId == rLiveModePartial.getId()) {
            PreferenceUtil.getInstance().setStringPref("liveMode", "partial");
        } else if (checkedRadioButtonId == rLiveModeNone.getId()) {
            PreferenceUtil.getInstance().setStringPref("liveMode", "none");
        }
    }

    /**
     * Inits the side menu property.
     * 
     * @param useTwoLevelMenu the use two level menu
     */
    private void initSideMenuProperty(boolean useTwoLevelMenu) {
        RadioGroup rgSideMenu = (RadioGroup) customizationView.findViewById(R.id.rgSideMenu);
        RadioButton rSideMenuOneLevel = (RadioButton) customizationView.findViewById(R.id.rSideMenuOneLevel);
        RadioButton rSideMenuTwoLevel = (RadioButton) customizationView.findViewById(R.id.rSideMenuTwoLevel);

        if (useTwoLevelMenu) {
            rgSideMenu.check(rSideMenuTwoLevel.getId());
        } else {
            rgSideMenu.check(rSideMenuOneLevel.getId());
        }
    }

    /**
     * Sets the side menu property.
     */
    private void setSideMenuProperty() {
        RadioGroup rgSideMenu = (RadioGroup) customizationView.findViewById(R.id.rgSideMenu);
        RadioButton rSideMenuOneLevel = (RadioButton) customizationView.findViewById(R.id.rSideMenuOneLevel);

        int checkedRadioButtonId = rgSideMenu.getCheckedRadioButtonId();
        // Every id other than the one-level button counts as two-level, including -1 when nothing
        // is checked.
        boolean useTwoLevelMenu = checkedRadioButtonId != rSideMenuOneLevel.getId();
        PreferenceUtil.getInstance().setBooleanPref("useTwoLevelMenu", useTwoLevelMenu);
    }


    /**
     * Inits the seach box in side menu.
     * 
     * @param withSeachBoxInSideMenu the with seach box in side menu
     */
    private void initSeachBoxInSideMenu(boolean withSeachBoxInSideMenu) {
        CompoundButton searchBox = (CompoundButton) customizationView.findViewById(R.id.swSearchBox);
        searchBox.setChecked(withSeachBoxInSideMenu);
    }

    /**
     * Sets the search box in side menu.
     */
    private void setSearchBoxInSideMenu() {
        CompoundButton searchBox = (CompoundButton) customizationView.findViewById(R.id.swSearchBox);
        boolean withSeachBoxInSideMenu = searchBox.isChecked();
        PreferenceUtil.getInstance().setBooleanPref("shouldDisplaySearchBox", withSeachBoxInSideMenu);
    }

    /**
     * Inits the date format.
     * 
     * @param dateFormat the date format
     */
    private void initDateFormat(String dateFormat) {
        EditText etDateFormat = (EditText) customizationView.findViewById(R.id.etDateFormat);
        etDateFormat.setText(dateFormat);
    }

    /**
     * Sets the date format.
     */
    private void setDateFormat() {
        EditText etDateFormat = (EditText) customizationView.findViewById(R.id.etDateFormat);
        // The text is stored exactly as typed, with no check that it is a valid pattern; an empty
        // field stores an empty string.
        String dateFormat = etDateFormat.getText().toString();
        PreferenceUtil.getInstance().setStringPref("fullDateFormat", dateFormat);
    }

    /**
     * Inits the time format.
     * 
     * @param use12hrTimeFormat the use12 hr time format
     */
    private void initTimeFormat(boolean use12hrTimeFormat) {
        CompoundButton swTimeFormat = (CompoundButton) customizationView.findViewById(R.id.swTimeFormat);
        swTimeFormat.setChecked(use12hrTimeFormat);
    }

    /**
     * Sets the time format.
     */
    private void setTimeFormat() {
        CompoundButton swTimeFormat = (CompoundButton) customizationView.findViewById(R.id.swTimeFormat);
        boolean use12hrTimeFormat = swTimeFormat.isChecked();
        PreferenceUtil.getInstance().setBooleanPref("12hrFormat", use12hrTimeFormat);
    }

    /**
     * Inits the comapny label property.
     * 
     * @param showCompanyLabel the show company label
     */
    private void initComapnyLabelProperty(boolean showCompanyLabel) {
        CompoundButton swCompanyLabel = (CompoundButton) customizationView.findViewById(R.id.swCompanyLabel);
        swCompanyLabel.setChecked(showCompanyLabel);
    }

    /**
     * Sets the comapny label property.
     */
    private void setComapnyLabelProperty() {
        CompoundButton swCompanyLabel = (CompoundButton) customizationView.findViewById(R.id.swCompanyLabel);
        boolean showCompanyLabel = swCompanyLabel.isChecked();
        PreferenceUtil.getInstance().setBooleanPref("showCompanyLabel", showCompanyLabel);
    }

    /**
     * Inits the items limit property.
     * 
     * @param limitation the limitation for items received from feed
     */
    private void initItemsLimitProperty(String limitation) {
        EditText etItemsLimit = (EditText) customizationView.findViewById(R.id.etItemsLimit);
        // When StringUtil.isEmpty reports the limit as empty, the field shows "0" instead, so the
        // user sees a number rather than a blank field.
        if (StringUtil.isEmpty(limitation)) {
            limitation = "0";
        }
        etItemsLimit.setText(limitation);
    }

    /**
     * Sets the items limit property.
     */
    private void setItemsLimitProperty() {
        EditText etItemsLimit = (EditText) customizationView.findViewById(R.id.etItemsLimit);
        String itemsLimit = etItemsLimit.getText().toString();
        // The limit is saved as raw text without parsing, so non-numeric input is stored unchanged
        // under "itemsLimit".
        PreferenceUtil.getInstance().setStringPref("itemsLimit", itemsLimit);
    }
}
