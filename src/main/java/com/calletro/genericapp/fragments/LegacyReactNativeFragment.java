/*
 * Hosts a React Native view inside an ad-capable fragment, and also serves as a plugin screen and
 * a hook screen. The static factories turn a URI or UI-builder extensions into
 * ReactConfigurationOptions, and getArguments flattens those into string arguments. onCreateView
 * reads the arguments back into fields. onResume loads the view once through a plugin found by
 * pluginName, and FragmentReactViewListener attaches the result when loading finishes.
 * onDestroyView destroys the controller and resets the flag, so a recreated view loads again. The
 * hook methods store the listener and props, then present the screen whose id setHook must supply
 * under "screen_id".
 */
package com.calletro.genericapp.fragments;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.genericapp.R;
import com.calletro.genericapp.fragments.mappers.ReactNativeFragmentMapper;
import com.calletro.genericapp.pluginScreen.PluginScreenUtil;
import com.calletro.genericapp.views.KeyEventListener;
import com.calletro.genericapp.zapp.ScreensManager;
import com.calletro.hook_screen.HookScreenListener;
import com.calletro.hook_screen.OfflineSupportedHookScreen;
import com.calletro.plugin_manager.reactnative.ReactNativeBasePlugin;
import com.calletro.plugin_manager.reactnative.ReactNativePluginManager;
import com.calletro.plugin_manager.reactnative.ReactNativePluginProps;
import com.calletro.plugin_manager.reactnative.ReactNativeViewController;
import com.calletro.plugin_manager.screen.PluginScreen;
import com.calletro.plugin_manager.screen.view.AdFragment;
import com.calletro.reactnative.mappers.ReactConfigurationOptionsMapper;
import com.calletro.reactnative.mappers.RnExtraPropsMapper;
import com.calletro.reactnative.utils.ReactConfigurationOptions;
import com.calletro.util.APDebugUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.ui.APUIUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * In its plugin-screen and hook-screen roles an instance acts as presenter only; generateFragment
 * builds a separate fragment from the extensions rather than reusing this instance.
 */
public class LegacyReactNativeFragment extends AdFragment implements KeyEventListener, OfflineSupportedHookScreen, PluginScreen, Serializable {

    private static final String TAG = LegacyReactNativeFragment.class.getName();
    /**
     * Argument keys written by the static getArguments and read back in onCreateView; the title
     * uses the literal key "title" on both sides instead of a constant.
     */
    private static final String EXTRA_BUNDLE_URL = "bundle_url";
    private static final String EXTRA_MODULE_NAME = "module_name";
    private static final String EXTRA_BUNDLE_NAME = "bundle_name";
    private static final String EXTRA_PROPS = "extra_props";
    private static final String EXTRA_PRESENTATION_TYPE = "extra_presentation";
    private static final String EXTRA_PLUGIN_NAME = "plugin_name";
    private static final String EXTRA_REACT_PROPS_PREFIX = "reactProps";

    private static final String RN_DEFAULT_PLUGIN_NAME = "ReactNativeDefault";
    private static final String RN_EPG_PLUGIN_NAME = "ReactNativeMultiChannelEPG";

    /**
     * Key in the plugin configuration map whose value is a hex color without the leading '#';
     * handlePluginConfiguration prepends it, so "FF0000" becomes "#FF0000".
     */
    private static final String PLUGIN_BG_COLOR = "backgroundViewColor";

    private RelativeLayout reactNativeViewContainer;
    private ReactNativeViewController reactNativeViewController;
    private ReactNativeFragmentListener reactNativeFragmentListener;
    private ReactNativeBasePlugin reactPlugin;

    private String title;

    private String bundleURL;
    private String bundleName;
    private String moduleName;
    private String extraProps;

    private View progressBar;

    private boolean didLoadReact = false;

    private String pluginName;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ReactNativeFragmentListener) {
            reactNativeFragmentListener = (ReactNativeFragmentListener) context;
        }

        // Registers for key events from the host so onKey can catch the menu key; onDetach removes
        // the registration through the activity.
        if (context instanceof ReactNativeFragmentListener) {
            ReactNativeFragmentListener reactNativeFragmentListener = (ReactNativeFragmentListener) context;
            reactNativeFragmentListener.addKeyEventHandler(this);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.react_native_fragment, container, false);

        Bundle bundle = getArguments();

        if (bundle != null) {
            title = bundle.getString("title");
            bundleName = bundle.getString(EXTRA_BUNDLE_NAME);
            pluginName = bundle.getString(EXTRA_PLUGIN_NAME);
            bundleURL = bundle.getString(EXTRA_BUNDLE_URL);
            moduleName = bundle.getString(EXTRA_MODULE_NAME);
            extraProps = bundle.getString(EXTRA_PROPS);

            // The top bar is hidden only for presentation "presentNoNavigation" (any case) and
            // only if onAttach found a listener; onAttach runs before onCreateView, so the field
            // is already set here.
            if (bundle.getString(EXTRA_PRESENTATION_TYPE) != null &&
                    bundle.getString(EXTRA_PRESENTATION_TYPE).equalsIgnoreCase("presentNoNavigation") &&
                    reactNativeFragmentListener != null) {
                reactNativeFragmentListener.hideTopBar();
            }
            // Colors the inflated root; the plugin here is looked up by name only, while
            // loadReactView tries lookup by id first.
            handlePluginConfiguration(view);
        }

        // Both views must exist before the first onResume, because FragmentReactViewListener shows
        // and hides the progress bar and adds the loaded view to the container; if either is null
        // that step is skipped.
        progressBar = view.findViewById(R.id.progress_bar);
        reactNativeViewContainer = (RelativeLayout) view.findViewById(R.id.react_native_view_container);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag makes the React view load only on the first resume after the view is created.
        // Later resumes reuse the view that was already attached to the container.
        if (!didLoadReact) {
            didLoadReact = true;
            loadReactView();
        }
        if (StringUtil.isNotEmpty(title)) {
            AnalyticsAgentUtil.setScreenView(getActivity(), title);
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Acts on key release only. The menu key opens React dev options only in debug mode and
        // once a plugin was resolved, and returning true consumes it; every other key returns
        // false so other handlers still see it.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if ((keyCode == KeyEvent.KEYCODE_MENU) && APDebugUtil.getIsInDebugMode() && reactPlugin != null) {
                reactPlugin.showDevOptions();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (reactNativeViewController != null) {
            reactNativeViewController.destroyView();
        }
        // Resetting the flag makes the next onResume load a fresh React view once the fragment's
        // view is recreated.
        didLoadReact = false;
    }

    @Override
    public void onDetach() {
        FragmentActivity activity = getActivity();
        if (activity instanceof ReactNativeFragmentListener) {
            ((ReactNativeFragmentListener) activity).removeKeyEventHandler(this);
        }
        super.onDetach();
    }

    public static LegacyReactNativeFragment createFromUrlScheme(Uri uri) {
        return createFromUrlScheme(uri, null);

    }

    public static LegacyReactNativeFragment createFromUrlScheme(Uri uri, HashMap<String, Object> extraProps) {
        ReactConfigurationOptions reactConfigurationOptions = ReactConfigurationOptionsMapper.INSTANCE.map(uri, extraProps);

        return createReactNativeFragment(reactConfigurationOptions);
    }

    /**
     * Every factory ends here; only the seven values copied by getArguments reach onCreateView, as
     * strings.
     */
    public static LegacyReactNativeFragment createReactNativeFragment(ReactConfigurationOptions reactConfigurationOptions) {
        LegacyReactNativeFragment legacyReactNativeFragment = new LegacyReactNativeFragment();
        legacyReactNativeFragment.setArguments(getArguments(reactConfigurationOptions));

        return legacyReactNativeFragment;
    }

    public static LegacyReactNativeFragment createFromUIBuilder(HashMap<String, Object> extensions) {
        ReactConfigurationOptions reactConfigurationOptions = ReactConfigurationOptionsMapper.INSTANCE.map(extensions);

        return createReactNativeFragment(reactConfigurationOptions);
    }


    private void loadReactView() {
        // The same pluginName is tried first as a plugin id, then as a plugin name; if both
        // lookups fail nothing loads.
        reactPlugin = ReactNativePluginManager.getReactNativePluginById(pluginName);

        if (reactPlugin == null) {
            reactPlugin = ReactNativePluginManager.getReactNativePlugin(pluginName);
        }

        if (reactPlugin != null) {
            // A bundle URL passed in the arguments wins; the plugin's reactBundleUrl fills in only
            // when none was passed.
            if (bundleURL == null && reactPlugin.getPlugin() != null && reactPlugin.getPlugin().reactBundleUrl != null) {
                bundleURL = reactPlugin.getPlugin().reactBundleUrl;
            }

            // Outside single-bundle mode the argued module name is replaced by "RNRoot", so the
            // branch below then depends only on bundleURL being non-empty.
            if (!APUIUtils.isSingleBundleReactNative()) {
                moduleName = "RNRoot";
            }

            if (StringUtil.isNotEmpty(bundleURL) && StringUtil.isNotEmpty(moduleName)) {
                ReactNativePluginProps props = new ReactNativePluginProps.ReactNativePluginPropsBuilder(getActivity())
                        .setBundleURL(bundleURL)
                        .setModuleName(moduleName)
                        .setListener(new FragmentReactViewListener())
                        .setExtraProps(extraProps)
                        .setShouldLoadLocalBundle(APDebugUtil.shouldLoadReactNativeLocalBundle())
                        .build();

                reactPlugin.loadReactNativeView(props);
            } else if (StringUtil.isNotEmpty(bundleName)) {
                ReactNativePluginProps props = new ReactNativePluginProps.ReactNativePluginPropsBuilder(getActivity())
                        .setBundleURL(ReactNativeBasePlugin.getBundleURL(bundleName))
                        .setModuleName("RNRoot")
                        .setListener(new FragmentReactViewListener())
                        .setExtraProps(extraProps)
                        .setShouldLoadLocalBundle(APDebugUtil.shouldLoadReactNativeLocalBundle())
                        .build();

                reactPlugin.loadReactNativeView(props);
            }

        }
    }

    private void handlePluginConfiguration(View reactContainer) {
        ReactNativeBasePlugin plugin = ReactNativePluginManager.getReactNativePlugin(pluginName);
        if (plugin != null) {
            if (plugin.getPlugin() != null) {
                Map<String, String> pluginConfiguration = plugin.getPlugin().configuration;
                if (pluginConfiguration != null) {
                    String backgroundColor = pluginConfiguration.get(PLUGIN_BG_COLOR);
                    if (backgroundColor != null) {
                        // Color.parseColor throws IllegalArgumentException for a value that is not
                        // a valid color, and that exception leaves onCreateView.
                        reactContainer.setBackgroundColor(Color.parseColor(("#" + backgroundColor)));
                    }
                }
            }
        }
    }

    /**
     * Bridges the plugin's load lifecycle to this fragment: the progress bar shows at start, and
     * on finish the controller is stored (onDestroyView destroys it later) and its view fills the
     * container.
     */
    private class FragmentReactViewListener implements ReactNativeBasePlugin.ReactViewLoaderListener {

        @Override
        public void onLoadStart() {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onLoadFinished(ReactNativeViewController reactNativeViewController) {
            LegacyReactNativeFragment reactNativeFragment = LegacyReactNativeFragment.this;
            reactNativeFragment.reactNativeViewController = reactNativeViewController;
            if (reactNativeViewContainer != null) {
                View view = reactNativeViewController.getView();
                reactNativeViewContainer.addView(view);
                // Layout params are set after addView so the React view fills the RelativeLayout
                // in both directions.
                view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onLoadCanceled() {
            // Cancel and error only log, so a progress bar shown by onLoadStart stays visible.
            Log.e(TAG, "React loading was canceled.");
        }

        @Override
        public void onError(Exception error) {
            Log.e(TAG, error.toString());
        }
    }

    /**
     * Static overload of Fragment.getArguments() by parameter list: this one builds the bundle,
     * the inherited one reads it in onCreateView.
     */
    private static Bundle getArguments(ReactConfigurationOptions props) {

        Bundle arguments = new Bundle();
        arguments.putString(EXTRA_PLUGIN_NAME, props.getPluginName());
        arguments.putString(EXTRA_PRESENTATION_TYPE, props.getPresentation());
        arguments.putString(EXTRA_BUNDLE_URL, props.getBundleUrl());
        arguments.putString(EXTRA_MODULE_NAME, props.getModuleName());
        arguments.putString(EXTRA_BUNDLE_NAME, props.getBundleName());
        arguments.putString("title", props.getTitle());
        arguments.putString(EXTRA_PROPS, props.getExtraProps());

        return arguments;
    }

    private static ReactConfigurationOptions getReactConfigurationFromScheme() {
        return new ReactConfigurationOptions();
    }

    private static String mapToNewPluginNameIfApplicable(String pluginName) {
        // Returns the EPG plugin name only for exactly the default name; any other value, null
        // included, passes through unchanged.
        return RN_DEFAULT_PLUGIN_NAME.equals(pluginName) ? RN_EPG_PLUGIN_NAME : pluginName;
    }

    @Override
    public void present(Context context, HashMap<String, Object> extensions, Serializable apConfiguration, boolean isTablet) {
        // The "title" extension is cast directly, so a non-String value throws ClassCastException
        // before any fragment is built.
        String navigationTitle = (String) extensions.get("title");

        Fragment fragment = generateFragment(extensions, apConfiguration);

        // Tablets get the fragment inside a separate activity; phones use presentRNFragment with
        // the flag set to true.
        if (isTablet) {
            PluginScreenUtil.presentFragmentActivity(context, navigationTitle, fragment);
        } else {
            PluginScreenUtil.presentRNFragment(context, fragment, navigationTitle, true);
        }
    }

    @Override
    public Fragment generateFragment(HashMap<String, Object> extensions, Serializable apConfiguration) {
        // Extensions are normalized with the configuration first; single-bundle mode then builds
        // the mapper's fragment, and otherwise a new legacy fragment.
        HashMap<String, Object> extraProps = RnExtraPropsMapper.INSTANCE.normalizeProps(extensions, apConfiguration);
        if (APUIUtils.isSingleBundleReactNative()) {
            return ReactNativeFragmentMapper.INSTANCE.createFromUIBuilder(extraProps);
        } else {
            return LegacyReactNativeFragment.createFromUIBuilder(extraProps);
        }
    }

    /**
     * Hook state set by executeHook, executeHookOffline and setHook; getListener and getHook
     * return it.
     */
    HookScreenListener hookListener;
    Map<String, Object> hookProps = new HashMap();
    HashMap<String, String> hookScreen = new HashMap();

    @Override
    public void hookDismissed() {

    }

    @Override
    public boolean isFlowBlocker() {
        return false;
    }

    @Override
    public boolean isRecurringHook() {
        return true;
    }

    @Override
    public boolean shouldPresent() {
        return true;
    }

    @Override
    public void executeHook(Context context, HookScreenListener hookListener, Map<String, ?> hookProps) {
        this.hookListener = hookListener;
        // The cast through Object gets past the wildcard type; it is unchecked, so values are not
        // verified.
        this.hookProps = (Map<String, Object>) ((Object)hookProps);
        // Resolves the screen by the "screen_id" entry of the hook map and presents its screen map
        // with no configuration, always as a phone (isTablet false).
        present(context, ScreensManager.getInstance().getScreenForID(hookScreen.get("screen_id")).screenMap, null, false);
    }

    @Override
    public void executeHookOffline(Context context, HookScreenListener hookListener, Map<String, Object> hookProps) {
        String screenID = hookScreen.get("screen_id");
        // Offline, the screen is presented only if it is registered and supports offline;
        // otherwise the listener and props are stored and hookFailed is reported with those props.
        if (ScreensManager.getInstance().hasScreen(screenID) &&
                ScreensManager.getInstance().getScreenForID(screenID).supportsOffline) {
            executeHook(context, hookListener, hookProps);
        } else {
            this.hookListener = hookListener;
            this.hookProps = hookProps;

            hookListener.hookFailed(this.hookProps);
        }
    }

    @Override
    public HookScreenListener getListener() {
        return hookListener;
    }

    @Override
    public HashMap<String, String> getHook() {
        return hookScreen;
    }

    @Override
    public void setHook(HashMap<String, String> hook) {
        this.hookScreen = hook;
    }
}
