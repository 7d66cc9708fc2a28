/*
 * Shows an inline banner ad on a UI-builder screen, acting as the view for an ad presenter
 * supplied by the advertisement plugin. Loading starts when the view is attached to a window.
 * Inside a ViewPager it loads only when on the current page, and a page-change listener is added
 * on attach and removed on detach. Outside a pager it loads at once. When the presenter reports a
 * loaded ad, the ad view is placed either directly or inside a banner layout fetched from the
 * component repository, and applyStyle then sets the label and background from the component
 * style.
 */
package com.calletro.genericapp.components.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calletro.analytics.AdAnalyticsUtilCommon;
import com.calletro.genericapp.R;
import com.calletro.genericapp.application.GenericApplication;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.styles.ComponentStyle;
import com.calletro.genericapp.components.utils.ViewPagerExtensionsKt;
import com.calletro.genericapp.utils.ViewExtentionsKt;
import com.calletro.genericapp.zapp.uibuilder.ComponentRepository;
import com.calletro.plugin_manager.Plugin;
import com.calletro.plugin_manager.PluginManager;
import com.calletro.plugins.advertisement.AdCacheManager;
import com.calletro.plugins.advertisement.AdPlugin;
import com.calletro.plugins.advertisement.model.AdConfig;
import com.calletro.plugins.advertisement.model.AdConfigMapper;
import com.calletro.plugins.advertisement.presenter.AdViewPresenter;
import com.calletro.plugins.advertisement.view.AdType;
import com.calletro.plugins.advertisement.view.AdView;
import com.calletro.plugins.advertisement.view.AdViewState;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.TextUtil;
import com.calletro.zapp_automation.AutomationManager;

import org.jetbrains.annotations.NotNull;

import javax.inject.Inject;

public class BannerComponent extends ComponentLayout implements AdView {

    private static final String TAG = BannerComponent.class.getSimpleName();
    private static final String DEFAULT_BACKGROUND_COLOR = "#393939";
    private static final String DEFAULT_LABEL_COLOR = "#767676";
    private static final String DEFAULT_LABEL_SIZE = "9";
    private static final String DEFAULT_LABEL = "Advertisement";

    /**
     * Package-private so the members injector can assign it; it is filled during construction.
     */
    @Inject
    ComponentRepository componentRepository;

    private TextView title;
    private View view;
    private Context context;

    private ViewPager.OnPageChangeListener presentSinglePageListener;

    private LinearLayout container;

    private AdViewPresenter adPresenter;
    private AdConfig adConfig;

    public BannerComponent(Context context) {
        super(context);
        this.context = context;
        initInjector();
    }

    public BannerComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initInjector();
    }

    private void initInjector() {
        GenericApplication.getApplication().getGenericApplicationComponent().inject(this);
    }

    @Override
    public void load() {
        // nothing to load
    }

    @Override
    public void init(ComponentMetaData componentMetaData) {
        setMetaData(componentMetaData);
    }

    /**
     * The first call creates the presenter and loads with a config mapped from the metadata. Later
     * calls reload at the stored size only when the presenter asks for it. Without an initiated
     * advertisement plugin, nothing happens. adConfig is set before loadAd because adLoaded reads
     * its ad unit id.
     */
    public void loadAd() {
        PluginManager.InitiatedPlugin initiatedPlugin = PluginManager.getInstance().getInitiatedPlugin(Plugin.Type.ADVERTISEMENT);
        if (initiatedPlugin != null) {
            if (adPresenter == null) {
                adPresenter = ((AdPlugin) initiatedPlugin.getInstance()).createAd(context, this);
                adConfig = AdConfigMapper.INSTANCE.map(AdType.INLINE_BANNER, getMetaData());
                adPresenter.loadAd(adConfig);
            } else {
                if (adPresenter.shouldReload()) {
                    adPresenter.reloadAdWithSize(adConfig.getAdSize());
                }
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        ViewPager viewPager = ViewExtentionsKt.findParent(this, ViewPager.class);
        if (viewPager != null) {
            presentSinglePageListener = ViewPagerExtensionsKt.presentSinglePageListener(viewPager, this, this);
            viewPager.addOnPageChangeListener(presentSinglePageListener);

            // Loads only if this banner lies within the current page; other pages depend on the
            // listener registered above.
            if (ViewPagerExtensionsKt.horizontallyInPage(viewPager, this, viewPager.getCurrentItem())) {
                loadAd();
            }
        } else {
            loadAd();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        ViewPager viewPager = ViewExtentionsKt.findParent(this, ViewPager.class);
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(presentSinglePageListener);
        }
        super.onDetachedFromWindow();
    }

    private void setTitle(ComponentStyle componentStyle) {
        title.setText(StringUtil.isNotEmpty(componentStyle.getBackgroundLabelText()) ?
                componentStyle.getBackgroundLabelText() : DEFAULT_LABEL);
        title.setTextSize(Float.parseFloat(StringUtil.isNotEmpty(componentStyle
                .getBackgroundFontSize()) ? componentStyle.getBackgroundFontSize()
                : DEFAULT_LABEL_SIZE));
        TextUtil.setTextFont(title, componentStyle.getBackgroundLabelFont());
        title.setTextColor(getColor(componentStyle.getBackgroundLabelColor(), DEFAULT_LABEL_COLOR));
    }

    /**
     * Color.parseColor throws on strings it cannot parse. Any exception is logged and the default
     * color string is used instead.
     */
    private int getColor(String color,String defaultColor){
        try {
             return Color.parseColor(color);
        }catch (Exception e){

            Log.e(TAG,"Color parsing failed for "+color);
            return Color.parseColor(defaultColor);
        }
    }

    @Override
    public void adLoaded(@NotNull AdViewPresenter adViewPresenter, @NotNull View adView) {
        AutomationManager.getInstance().setAccessibilityIdentifier(adView, adConfig.getAdUnitId());
        // A customized layout adds the ad view straight to this component. Otherwise the banner
        // layout is resolved from the repository, blocking until its first value, and inflated
        // into this view.
        if (adViewPresenter.getConfig().getCustomizedLayout()) {
            view = adView;
            addView(view);
        } else {
            final String layout = componentRepository.getBannerLayout(getMetaData(), getMetaData().getComponentStyle()
                    .getBannerType()).blockingFirst();
            int id = OSUtil.getLayoutResourceIdentifier(layout);
            view = LayoutInflater.from(getContext()).inflate(id, this, true);
            FrameLayout mAdContainer = (FrameLayout) findViewById(R.id.inner_banner_ad);
            mAdContainer.setForegroundGravity(14);
            mAdContainer.setLayoutParams(mAdContainer.getLayoutParams());
            // The ad view goes only into an empty slot and only if it has no parent yet, since an
            // Android view can belong to just one parent.
            if (mAdContainer.getChildCount() == 0 && adView.getParent() == null) {
                mAdContainer.addView(adView);
            }
        }
        // Runs after the layout is in place, because applyStyle finds its views by id.
        applyStyle();
    }

    @Override
    public void adLoadFailed(@NotNull AdViewPresenter adViewPresenter, @NotNull Exception e) {
        String TAG = getClass().getSimpleName();
        Log.e(TAG, String.valueOf(e.getLocalizedMessage()));
    }

    @Override
    public void stateChanged(@NotNull AdViewPresenter adViewPresenter, @NotNull AdViewState adViewState) {
        // Forwards ad state changes to analytics, tagged with the UIBuilder priority name.
        AdAnalyticsUtilCommon.logStateChanged(adViewPresenter, adViewState, AdCacheManager.Priority.UIBuilder.name());
    }

    /**
     * Each looked-up view is null-checked before use. A non-empty label text shows the styled
     * label over the style's background color; otherwise the label is hidden and the container
     * made transparent.
     */
    public void applyStyle() {

        container = (LinearLayout) findViewById(R.id.inline_banner_container);
        title = (TextView) findViewById(R.id.inner_banner_text);

        FrameLayout mAdContainer = (FrameLayout) findViewById(R.id.inner_banner_ad);

        if (mAdContainer != null) {
            mAdContainer.setForegroundGravity(14);
        }

        if (StringUtil.isNotEmpty(getMetaData().getComponentStyle().getBackgroundLabelText())) {
            if (title != null) {
                setTitle(getMetaData().getComponentStyle());
            }
            if (container != null) {
                container.setBackgroundColor(getColor(getMetaData().getComponentStyle().getBackgroundColor(),DEFAULT_BACKGROUND_COLOR));
            }
        } else {
            if (title != null) {
                title.setVisibility(View.GONE);
            }
            if (container != null) {
                container.setBackgroundColor(0x00000000);
            }
        }
    }
}
