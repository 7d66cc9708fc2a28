/*
 * Builds and restyles the app's toolbar from navigation metadata. configureToolbar inflates the
 * toolbar from a ViewStub, stores the logo, back and menu asset URLs, applies title, background
 * and logo styling, and installs the toolbar as the support action bar. createOptionMenu later
 * clears the menu, restyles for the given screen and adds one always-shown action item per primary
 * item, with a shared one-second click debounce. setActionButton fills the left action icon with
 * either a hamburger or a back button. Every image goes through fetchDrawable, which serves
 * soft-referenced drawables cached by URL or downloads through ReactiveImageLoader; the asset URLs
 * and screen id stored by the first two calls are read by the later bindings, and they stay null
 * until those calls have run.
 */
package com.calletro.zapproot.toolbar.defaults;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletro.loader.image.ReactiveImageLoader;
import com.calletro.plugin_manager.Plugin;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.TextUtil;
import com.calletro.util.ui.CustomTextView;
import com.calletro.zapp_automation.AutomationManager;
import com.calletro.zapproot.AppResources;
import com.calletro.zapproot.RootActivityManager;
import com.calletro.zapproot.datatype.NavigationMenuItem;
import com.calletro.zapproot.datatype.NavigationMenuViewHolder;
import com.calletro.zapproot.internal.analytics.NavigationAnalytics;
import com.calletro.zapproot.model.NavigationAssets;
import com.calletro.zapproot.model.NavigationStyle;
import com.calletro.zapproot.model.ToolbarNavigationMetaData;
import com.calletro.zapproot.toolbar.ToolbarItemClickListener;
import com.calletro.zapproot.toolbar.ToolbarPlugin;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class DefaultToolbarPlugin implements ToolbarPlugin {
    private static final String TAG = "h";

    /**
     * Maps an image URL to a soft reference so the garbage collector may reclaim drawables under
     * memory pressure, after which getCachedDrawable returns null and the image is downloaded
     * again; created lazily by cacheDrawable.
     */
    private Map<String, SoftReference<Drawable>> drawableCache;
    /**
     * Set by storeAssets from configureToolbar and read by loadLogo, bindBackButton and
     * bindHamburgerButton; null assets leave earlier values in place.
     */
    private String logoUrl, backButtonUrl, menuButtonUrl;
    /**
     * Elapsed-realtime millis of the last accepted toolbar item tap; one value for all items, so a
     * tap on any item blocks taps on every other item for the next second.
     */
    private long lastItemClickTime = 0;
    /**
     * Screen id from the latest createOptionMenu call; setActionButton hands it to the back button
     * so the back-tap analytics event names that screen.
     */
    private String currentScreenId;

    @Override
    public Toolbar configureToolbar(AppCompatActivity parentActivity,
                                    ToolbarNavigationMetaData toolbarNavigationMetaData,
                                    int rootViewStubId,
                                    boolean isToolbarBackButtonVisible,
                                    String firstScreenId) {

        // The stub must exist under rootViewStubId; inflate replaces it with the toolbar layout
        // and returns the inflated root, which is cast to Toolbar.
        ViewStub toolbarViewStub = (ViewStub) parentActivity.findViewById(rootViewStubId);
        toolbarViewStub.setLayoutResource(AppResources.Layout.uibuilder_toolbar);
        Toolbar toolbar = (Toolbar) toolbarViewStub.inflate();

        // Stored before styling because loadLogo, reached through styleToolbar, reads logoUrl.
        storeAssets(toolbarNavigationMetaData.getAssets());
        styleToolbar(toolbar, toolbarNavigationMetaData.getStyle(),
                isHomeScreen(firstScreenId, toolbarNavigationMetaData.getHomeScreenId()));

        // The action bar's own title and home/up indicator are turned off; the title text and the
        // left icon come from the toolbar layout's own views instead.
        parentActivity.setSupportActionBar(toolbar);
        parentActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        parentActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        parentActivity.getSupportActionBar().setDisplayShowHomeEnabled(false);

        return toolbar;
    }

    @Override
    public void setPluginModel(Plugin pluginModel) {
        // nothing to do
    }

    private void storeAssets(NavigationAssets assets) {
        if (assets == null) {
            return;
        }

        logoUrl = assets.appLogoUrl;
        backButtonUrl = assets.backButtonUrl;
        menuButtonUrl = assets.menuButtonUrl;
    }

    /**
     * Calls equals on homeScreenId, so a null current screen id simply counts as not the home
     * screen.
     */
    private boolean isHomeScreen(String currentScreenId, String homeScreenId) {
        return homeScreenId.equals(currentScreenId);
    }

    /**
     * Order matters: applyLogoVisibility runs before loadLogo, which checks the visibility just
     * set, so the logo is only downloaded when it will be shown. Runs again from createOptionMenu,
     * so title, logo and background follow the current screen.
     */
    private void styleToolbar(Toolbar toolbar, NavigationStyle style, Boolean isHomeScreen) {
        FrameLayout titleAndLogoContainer = (FrameLayout) toolbar.findViewById(AppResources.Id.title_and_logo_container);
        ImageView logoImageView = (ImageView) toolbar.findViewById(AppResources.Id.logo);
        CustomTextView titleTextView = (CustomTextView) toolbar.findViewById(AppResources.Id.title);

        applyTitleStyle(titleTextView, style);
        applyBackground(toolbar, style);
        applyLogoVisibility(logoImageView, titleTextView, style, isHomeScreen);
        loadLogo(logoImageView);

        applyTitleLayoutGravity(titleAndLogoContainer, style);
    }

    private void applyTitleLayoutGravity(FrameLayout titleAndLogoContainer, NavigationStyle style) {
        if (style.style == null || titleAndLogoContainer == null) {
            return;
        }

        // Assumes the container is a direct child of the Toolbar so its params are
        // Toolbar.LayoutParams; only LEFT and CENTER change gravity, and any other style
        // re-applies the params unchanged.
        Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams) titleAndLogoContainer.getLayoutParams();
        switch (style.style) {
            case LEFT:
                layoutParams.gravity = Gravity.START;
                break;
            case CENTER:
                layoutParams.gravity = Gravity.CENTER;
                break;
        }
        titleAndLogoContainer.setLayoutParams(layoutParams);
    }

    private void applyLogoVisibility(ImageView logoImageView,
                                     CustomTextView titleTextView,
                                     NavigationStyle currentStyle,
                                     boolean isHomeScreen) {

        // Title and logo visibility are computed separately and can both end up GONE, for example
        // when the presentation style is neither TITLE nor LOGO and the home-screen override does
        // not apply.
        if (titleTextView != null) {
            titleTextView.setVisibility(titleVisibility(currentStyle, isHomeScreen));
        }

        if (logoImageView != null) {
            logoImageView.setVisibility(logoVisibility(currentStyle, isHomeScreen));
        }
    }

    private void loadLogo(ImageView logoImageView) {
        if (logoImageView == null || logoImageView.getVisibility() != View.VISIBLE) {
            return;
        }

        Context context = logoImageView.getContext();
        // On error the stream emits null, and DrawableImageSetter sets that null, leaving the logo
        // view with no image.
        fetchDrawable(logoUrl, context)
                .onErrorReturn((err) -> {
                    Log.d(TAG, "could not load the logo of the toolbar: " + err.getMessage());
                    return null;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DrawableImageSetter.create(logoImageView));
    }

    private int titleVisibility(NavigationStyle style, boolean isHomeScreen) {
        // Example: presentation style TITLE with homescreenShowLogo true gives title GONE and logo
        // VISIBLE on the home screen, but title VISIBLE and logo GONE on any other screen.
        return style != null &&
                NavigationStyle.PresentationStyle.TITLE.equals(style.presentationStyle) &&
                !shouldShowLogo(style, isHomeScreen) ? View.VISIBLE : View.GONE;
    }

    private boolean shouldShowLogo(NavigationStyle style, boolean isHomeScreen) {
        return style.homescreenShowLogo && isHomeScreen;
    }

    private int logoVisibility(NavigationStyle style, boolean isHomeScreen) {
        // The logo shows for the LOGO presentation style or through the home-screen override; a
        // null presentationStyle hides it even on the home screen.
        return style != null &&
                style.presentationStyle != null &&
                (NavigationStyle.PresentationStyle.LOGO.equals(style.presentationStyle) || shouldShowLogo(style, isHomeScreen)) ?
                View.VISIBLE : View.GONE;
    }

    private void applyBackground(Toolbar toolbar, NavigationStyle style) {
        // Without a background style the toolbar keeps the background from its inflated layout.
        if (null == style.backgroundStyle) {
            return;
        }

        switch (style.backgroundStyle) {
            case COLOR:
                applyColorBackground(toolbar, style);
                break;

            case IMAGE:
                applyImageBackground(toolbar, style);
                break;

            default:
                // no background style, we don't do anything
                break;
        }

    }

    private void applyImageBackground(Toolbar toolbar, NavigationStyle style) {
        Context context = toolbar.getContext();
        // A failed download emits null, which ToolbarBackgroundSetter passes to setBackground,
        // removing the toolbar's background.
        fetchDrawable(style.backgroundImageUrl, context)
                .onErrorReturn((err) -> {
                    Log.d(TAG, "Could not load background image: " + err.getMessage());
                    return null;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ToolbarBackgroundSetter.create(toolbar));

    }

    /**
     * Apply background color.
     * If {@code state} is {@link com.calletro.zapproot.model.NavigationStyle.State#ON_TOP},
     * the color is adjusted with an alpha of 255 first.
     */
    private void applyColorBackground(Toolbar toolbar, NavigationStyle style) {
        try {
            // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB"; an unparseable or
            // missing color lands in the catch below and the background stays unchanged. Example:
            // "#80FF0000" in state ON_TOP becomes opaque 0xFFFF0000, while other states keep the
            // 0x80 alpha.
            int color = Color.parseColor(style.backgroundColor);
            if (NavigationStyle.State.ON_TOP.equals(style.state)) {
                color = ColorUtils.setAlphaComponent(color, 255);
            }
            // Copied into a new local because color is reassigned above, and the lambda may only
            // capture an effectively final variable.
            int finalColor = color;
            // Apply on the main thread
            runOnMainThread(() -> toolbar.setBackgroundColor(finalColor));
        } catch (IllegalArgumentException | NullPointerException e) {
            Log.d(TAG, "error parsing the toolbar background color: "+ e.getMessage());
        }
    }

    private void applyTitleStyle(CustomTextView title, NavigationStyle currentStyle) {
        if (null == title) {
            return;
        }

        boolean isRunningOnTablet = OSUtil.isTablet(title.getContext());

        if (StringUtil.isNotEmpty(currentStyle.fontName)) {
            TextUtil.setTextFont(title, currentStyle.fontName);
        }

        // Example: on a tablet with titleSizeTablet 0 the size is left as the layout default; the
        // phone size is not used as a fallback.
        int titleSize = isRunningOnTablet ? currentStyle.titleSizeTablet : currentStyle.titleSize;
        if (titleSize > 0) {
            // Size is in density-independent pixels, so the same value looks alike across screen
            // densities.
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
        }

        if (currentStyle.titleColor != null) {
            try {
                String color = currentStyle.titleColor;
                // An empty color string is skipped; an invalid one is only logged, keeping the
                // previous text color.
                if (StringUtil.isNotEmpty(color)) {
                    title.setTextColor(Color.parseColor(color));
                }
            } catch (IllegalArgumentException iae) {
                Log.d(TAG, "error parsing the toolbar title color: " + iae.getMessage());
            }
        }
    }

    @Override
    public NavigationStyle.State getToolbarState(ToolbarNavigationMetaData toolbarNavigationMetaData) {
        // Null metadata defaults to ON_TOP; otherwise the style's state is returned as is, which
        // may itself be null.
        return toolbarNavigationMetaData == null ? NavigationStyle.State.ON_TOP : toolbarNavigationMetaData.getStyle().state;
    }

    @Override
    public void setTitle(Toolbar toolbar, String title) {
        TextView titleTextView = (TextView) toolbar.findViewById(AppResources.Id.title);

        if (titleTextView != null) {
            // Posted to the main thread so this may be called from any thread; the text appears on
            // a later pass of the main looper.
            runOnMainThread(() -> titleTextView.setText(title));
        }
    }

    @Override
    public void createOptionMenu(final AppCompatActivity parentActivity,
                                 Toolbar toolbar,
                                 Menu menu,
                                 ToolbarNavigationMetaData toolbarNavigationMetaData,
                                 String screenId,
                                 boolean shouldShowCastingOption,
                                 final ToolbarItemClickListener toolbarItemClickListener) {

        // Stored before the null-toolbar return so setActionButton sees the newest screen id even
        // when no toolbar exists.
        currentScreenId = screenId;

        if (toolbar == null) {
            return;
        }

        // Cleared first so repeated menu creation for new screens does not pile up items from
        // earlier screens.
        menu.clear();
        styleToolbar(toolbar, toolbarNavigationMetaData.getStyle(),
                isHomeScreen(screenId, toolbarNavigationMetaData.getHomeScreenId()));

        List<NavigationMenuViewHolder> primaryItems = toolbarNavigationMetaData.getPrimaryItems();
        for (final NavigationMenuViewHolder holder : primaryItems) {
            // Items get no id, order 0 and no title, so they are told apart only by their action
            // views and click handlers.
            final MenuItem item = menu.add(Menu.NONE, Menu.NONE, 0, null);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setEnabled(true);
            // A failed icon load falls back to the bundled default icon, so every primary item
            // still gets a view. Cached drawables come from Observable.just and reach
            // setupMenuItem synchronously inside this loop.
            fetchDrawable(holder.defaultImageHolder.getUrl(), parentActivity)
                    .onErrorReturn(err -> {
                        Log.d(TAG, "Could not load toolbar item image:" + err.getMessage());
                        return parentActivity.getResources().getDrawable(AppResources.DrawableRes.toolbar_default_button_icon);
                    })
                    .subscribe(drawable -> setupMenuItem(parentActivity, toolbarItemClickListener, holder, item, drawable));
        }


    }

    private void setupMenuItem(AppCompatActivity parentActivity,
                               ToolbarItemClickListener toolbarItemClickListener,
                               NavigationMenuViewHolder holder,
                               MenuItem item,
                               Drawable drawable) {

        // A holder's customViewFactory may supply its own view; otherwise the navbar_button layout
        // is used.
        View actionView = createMenuItemView(parentActivity, holder);
        if (holder != null) {
            AutomationManager.getInstance().setAccessibilityIdentifier(
                    actionView,
                    holder.navigationMenuItem.id
            );
        }
        // Attached before sizing so the 48dp ActionMenuView params are set on the view the item
        // will lay out.
        attachActionView(item, actionView);

        sizeActionView(actionView);

        //Handle Chromecast
        if (!NavigationMenuItem.Type.CHROMECAST.equals(holder.navigationMenuItem.type) &&
                actionView instanceof ImageView) {
            ((ImageView) actionView).setImageDrawable(drawable);
            // For CHROMECAST items, or custom views that are not ImageViews, no drawable and no
            // click listener are set here; the view is left to behave on its own.
            item.getActionView().setOnClickListener(v -> handleItemClick(toolbarItemClickListener, holder));
            // Animated drawables must be started explicitly or they stay on their first frame.
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            }
        }
    }

    private void handleItemClick(final ToolbarItemClickListener toolbarItemClickListener, final NavigationMenuViewHolder holder) {
        long currentTime = SystemClock.elapsedRealtime();

        // Example: accepted tap at 5000 ms, tap at 5600 ms dropped (600 < 1000), tap at 6100 ms
        // accepted; dropped taps do not move the window because lastItemClickTime only changes
        // after a tap passes.
        if (currentTime - lastItemClickTime < 1000) return;

        toolbarItemClickListener.onItemClick(holder.navigationMenuItem);
        trackMenuItem(holder);

        lastItemClickTime = currentTime;
    }


    private void attachActionView(MenuItem item, View actionView) {
        // Lets a view that its factory built hidden stay hidden after the item takes it over as
        // its action view.
        int visibility = actionView.getVisibility();

        item.setActionView(actionView);

        // Restore the visibility the view had before it was attached
        actionView.setVisibility(visibility);
    }

    private View createMenuItemView(AppCompatActivity parentActivity, NavigationMenuViewHolder holder) {
        View customView = null;
        if (holder.customViewFactory != null) {
            customView = holder.customViewFactory.getCustomView(parentActivity);
        }

        // A factory that returns null falls back to the inflated default button; it is inflated
        // without a parent because the menu item becomes its container.
        return customView == null ? LayoutInflater.from(parentActivity).inflate(AppResources.Layout.navbar_button, null) : customView;
    }

    private void sizeActionView(View actionView) {
        // Fixed width of 48dp converted to pixels, e.g. density 2.0 gives 96 px, with full toolbar
        // height.
        actionView.setLayoutParams(new ActionMenuView.LayoutParams(
                (int) (48 * OSUtil.getScreenDensity()),
                ActionMenuView.LayoutParams.MATCH_PARENT));

        if (actionView instanceof ImageView) {
            ((ImageView) actionView).setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    private void trackMenuItem(NavigationMenuViewHolder holder) {
        // A new NavigationAnalytics is created for every tracked tap.
        NavigationAnalytics navAnalytics = new NavigationAnalytics();
        navAnalytics.logNavbarIconTap(holder);
    }

    private void trackNavigation(String screenID) {
        NavigationAnalytics navAnalytics = new NavigationAnalytics();
        // Logs the back tap with the screen id captured when the back button was bound, not the id
        // current at tap time.
        navAnalytics.logNavbarBackTap(screenID, true);
    }

    @Override
    public void setActionButton(Activity activity,
                                FragmentManager fragmentManager,
                                RootActivityManager.ContentConfigurator configurator) {

        // Looked up in the whole activity hierarchy, so the toolbar layout must already be
        // inflated into this activity.
        final ImageView actionButton =
                (ImageView) activity.findViewById(AppResources.Id.action_icon);

        AutomationManager.getInstance()
                .setAccessibilityIdentifier(actionButton, "special_button");

        if (null == actionButton) {
            Log.d(TAG, "could not set the menu icon - image view is null");
            return;
        }

        try {
            // Work is deferred to the main thread; executePendingTransactions runs first so the
            // back-stack count read by isRootScreen includes fragment transactions already
            // committed.
            runOnMainThread(() -> {
                fragmentManager.executePendingTransactions();
                bindActionButton(activity, fragmentManager, configurator, actionButton, currentScreenId);
            });
        } catch (Exception e) {
            Log.d(TAG, "failed to set menu button: " + e.getMessage());
        }

    }

    private void bindActionButton(Activity activity,
                                  FragmentManager fragmentManager,
                                  RootActivityManager.ContentConfigurator configurator,
                                  ImageView actionButton,
                                  String screenId) {

        // The root screen gets the hamburger; every other screen gets a back button.
        if (isRootScreen(activity, fragmentManager)) {
            bindHamburgerButton(activity, configurator, actionButton);
        } else {
            bindBackButton(activity, actionButton, screenId);
        }
    }

    private boolean isRootScreen(Activity activity, FragmentManager fragmentManager) {
        // Matches the activity by simple class name, so any other activity class always gets a
        // back button, even with an empty back stack.
        return "GenericMainFragmentActivity".equals(activity.getClass().getSimpleName()) && fragmentManager.getBackStackEntryCount() == 0;
    }

    private void bindBackButton(Activity activity, ImageView actionButton, String screenId) {
        actionButton.setVisibility(View.VISIBLE);
        // The button becomes visible at once but only gets its image and click handler once the
        // drawable arrives; a failed load uses the bundled default back icon.
        fetchDrawable(backButtonUrl, activity)
                .onErrorReturn((err) -> {
                    Log.d(TAG, "could not load back asset: " + err.getMessage());
                    return ContextCompat.getDrawable(activity, AppResources.DrawableRes.toolbar_default_back);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((drawable) -> {
                    actionButton.setImageDrawable(drawable);
                    actionButton.setOnClickListener((v) -> {
                        activity.onBackPressed();
                        trackNavigation(screenId);
                    });
                });
    }

    private void bindHamburgerButton(Activity activity, RootActivityManager.ContentConfigurator configurator, ImageView actionButton) {
        // Without a toggleable menu the button is hidden and no icon is loaded.
        if (configurator.hasToggleableMenu()) {
            actionButton.setVisibility(View.VISIBLE);
            fetchDrawable(menuButtonUrl, activity)
                    .onErrorReturn((err) -> {
                        Log.d(TAG, "could not load hamburger asset" + err.getMessage());
                        return ContextCompat.getDrawable(activity, AppResources.DrawableRes.toolbar_default_hamburger);
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((drawable) -> {
                        actionButton.setImageDrawable(drawable);
                        actionButton.setOnClickListener((v) -> {
                            // Each tap toggles the menu based on its current open state as
                            // reported by the configurator.
                            if (configurator.isMenuOpen()) {
                                configurator.closeMenu();
                            } else {
                                configurator.openMenu();
                            }
                        });
                    });
        } else {
            actionButton.setVisibility(View.GONE);
        }
    }

    private Observable<Drawable> fetchDrawable(String url, Context context) {
        // A live cache entry is returned immediately; otherwise the download result is cached in
        // map, and failures are never cached, so the next call retries.
        final Drawable cachedDrawable = getCachedDrawable(url);
        if (cachedDrawable != null) {
            return Observable.just(cachedDrawable);
        }

        ReactiveImageLoader loader = new ReactiveImageLoader();
        return loader.getDrawable(url, context)
                .map(drawable -> {
                    // The caller gets the downloaded drawable itself; only later cache hits
                    // receive the wrapped copy built in cacheDrawable.
                    cacheDrawable(url, drawable);
                    return drawable;
                });
    }

    private Drawable getCachedDrawable(String url) {
        // Empty URLs are never cached, so they always go to the loader.
        if (drawableCache == null || StringUtil.isEmpty(url)) {
            return null;
        }

        if (!drawableCache.containsKey(url)) {
            return null;
        }

        if (drawableCache.get(url) == null) {
            return null;
        }

        // Returns null once the collector has cleared the soft reference, making the caller
        // reload.
        return drawableCache.get(url).get();
    }

    private void cacheDrawable(String url, Drawable downloadedDrawable) {
        if (StringUtil.isEmpty(url)) {
            return;
        }

        if (drawableCache == null) {
            drawableCache = new HashMap<>();
        }

        // An entry still holding a live drawable is kept, so the first stored drawable wins; a
        // cleared entry is replaced with the new download.
        if (drawableCache.containsKey(url) &&
                drawableCache.get(url) != null &&
                drawableCache.get(url).get() != null) {
            return;
        }

        Drawable drawable = downloadedDrawable;
        if (drawable instanceof BitmapDrawable) {
            final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

            /*
                Special care is being taken not to allow drawing
                frames with a non-positive bottom border
             */
            drawable = new BitmapDrawable(bitmap) {
                @Override
                public void setBounds(int left, int top, int right, int bottom) {
                    if (bottom > 0) {
                        super.setBounds(left, top, right, bottom);
                    }
                }
            };
        }
        // Each stored value is a fresh soft reference, so a replaced stale entry is simply
        // overwritten.
        drawableCache.put(url, new SoftReference<>(drawable));
    }

    private void runOnMainThread(Runnable runnable) {
        // A new Handler on the main looper is created per call, and post always defers the
        // runnable, even when already on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }

}
