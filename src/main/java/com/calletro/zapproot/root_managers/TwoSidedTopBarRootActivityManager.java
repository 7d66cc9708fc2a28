/*
 * A root activity manager that needs no configuration or preloading and whose content configurator
 * switches fragments from a top bar. The configurator tracks three navigation items: selected
 * (built from the launch type), pending (the item last asked for) and root (the pending item
 * copied on each addFragment). configureContent must run first, because it stores the
 * FragmentManager that addFragment and handleBackPress use without a null check. Back presses pop
 * the back stack, then return to the selected item if another item is root, and otherwise finish
 * the activity.
 */
package com.calletro.zapproot.root_managers;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.calletro.zapproot.AppResources;
import com.calletro.zapproot.RootActivityManager;
import com.calletro.zapproot.datatype.NavigationMenuItem;
import com.calletro.zapproot.datatype.NavigationMenuViewHolder;
import com.calletro.zapproot.internal.helpers.BackNavigationHelper;
import com.calletro.zapproot.internal.helpers.NavigationDataLoadingSynchronizer;
import com.calletro.zapproot.internal.navigation.NavigationProvider;
import com.calletro.zapproot.toolbar.ToolbarManager;

import java.util.ArrayList;
import java.util.Map;

public class TwoSidedTopBarRootActivityManager extends RootActivityManager implements NavigationDataLoadingSynchronizer.Listener {
    
    @Override
    public void setConfiguration(Map<String, String> setupItemMapFromJsonInAssets) {
    }
    
    /**
     * Results and failures from the loading synchronizer are ignored here.
     */
    @Override
    public void onNavigationDataLoadingFailure(Exception exception) {
    }
    
    @Override
    public void onAllNavigationDataLoadingFinished(ArrayList<NavigationDataLoadingSynchronizer.Result> resultList) {
    }
    
    @Override
    public void preloadContent(PreloadListener preloadListener) {
        // Reports ready at once and synchronously, so the caller never waits on this manager.
        preloadListener.onPreloadReady();
    }
    
    @Override
    public ContentConfigurator getContentConfigurator(Activity activity, NavigationListener navigationListener) {
        // Each call builds a fresh configurator, so the three tracked menu items are kept per
        // configurator.
        return new TwoSidedContentConfigurator(activity, navigationListener);
    }
    
    private class TwoSidedContentConfigurator extends ContentConfigurator implements NavigationProvider.Listener {
        
        /**
         * Set by item selection and by back navigation; copied into rootMenuItem on the next
         * addFragment, even when it is null.
         */
        private NavigationMenuItem pendingMenuItem;
        /**
         * Compared by reference, not by type, in handleBackPress and onNavigationMenuItemSelected.
         */
        private NavigationMenuItem rootMenuItem;
        /**
         * Assigned only in selectMenuItemForType, and addFragment reads its type, so it must be
         * set before fragments are added to the back stack.
         */
        private NavigationMenuItem selectedMenuItem;
        private FragmentManager fragmentManager;
        
        public TwoSidedContentConfigurator(Activity activity, NavigationListener navigationListener) {
            super(activity, navigationListener);
        }
        
        @Override
        public void handleBackPress(final String backToHomeUrlScheme) {
            // Read before the fragment in the container gets first chance to consume the press.
            final int backStackCount = fragmentManager.getBackStackEntryCount();
            
            if (BackNavigationHelper.handleBackPressedInFragmentIfNeeded(fragmentManager, navigationListener.getFragmentContainerID()))
                return;
            
            if (backStackCount > 0) {
                fragmentManager.popBackStack();
            } else if (rootMenuItem != null) {
                if (selectedMenuItem != rootMenuItem) {
                    pendingMenuItem = selectedMenuItem;
    
                    navigationListener.handleNavigationMenuItemSelection(selectedMenuItem);
                } else {
                    navigationListener.finishActivity();
                }
            } else {
                // No root was ever recorded, as after the first screen, where pending is still
                // null when addFragment copies it.
                navigationListener.finishActivity();
            }
        }
        
        /**
         * No toolbar placement is done; ToolbarManager calls this after building the options menu.
         */
        @Override
        public void handleToolbarPlacement(Activity activity, String backToHomeUrlScheme) {
        }
        
        @Override
        public void configureContent(Activity activity, boolean firstLaunch, FragmentManager fragmentManager, LayoutInflater layoutInflater, View containerView, final NavigationMenuItem.Type type, String backToHomeUrlScheme) {
            // Stored before selection is requested, so any addFragment that follows can use it.
            this.fragmentManager = fragmentManager;
    
            selectMenuItemForType(type);
        }
        
        /**
         * This layout has no toggleable menu, so it always reports closed and open/close do
         * nothing.
         */
        @Override
        public boolean isMenuOpen() {
            return false;
        }
        
        @Override
        public void closeMenu() {}
        
        @Override
        public void openMenu() {}
        
        @Override
        public boolean hasToggleableMenu() {
            return false;
        }
        
        @Override
        public int getContentViewResourceId() {
            return AppResources.Layout.two_sided_top_bar_base_layout;
        }
        
        @Override
        public void addFragment(Fragment fragment, int containerViewId, boolean addToBackStack, boolean skipAnimation, NavigationMenuItem.Type menuItemType) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // No transition is set whatever skipAnimation says.
            transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
    
            if (addToBackStack) {
                // A fragment of the selected type (HOME by default) clears the whole back stack;
                // any other type adds one entry, so back returns to the previous screen.
                if (menuItemType.equals(selectedMenuItem.type)) {
                    // With a null name and the inclusive flag every back stack entry is popped;
                    // the pop is queued rather than run immediately.
                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else {
                    transaction.addToBackStack(null);
                }
            } else {
                // Without a back stack entry the new fragment takes the place of the top entry, so
                // one entry is popped.
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStack();
                }
            }
            setRootMenuItem(pendingMenuItem);
    
            // A container id of 0 means the layout's default content frame.
            int targetViewId = containerViewId == 0 ? AppResources.Id.content_frame : containerViewId;
            transaction.replace(targetViewId, fragment);
    
            transaction.commit();
            // The activity comes from a weak reference and may be null; ToolbarManager then logs
            // and skips the button.
            ToolbarManager.getInstance().setActionButton(activityWeakReference.get(), fragmentManager, this);
        }
        
        @Override
        public NavigationMenuViewHolder getNavigationMenuViewHolder(NavigationProvider navigationProvider, final NavigationMenuItem navigationMenuItem) {
            // The provider is ignored; the listener builds the view holder.
            return navigationListener.getNavigationMenuViewHolder(navigationMenuItem);
        }
        
        @Override
        public void loadChildNavigationMenuItems(NavigationProvider navigationProvider, NavigationMenuItem groupItem) {}
        
        @Override
        public void onNavigationMenuItemSelected(NavigationProvider navigationProvider, NavigationMenuItem selectedItem) {
            // Picking the current root again does nothing, so the same screen is not reloaded.
            if (selectedItem == rootMenuItem)
                return;
    
            // Recorded so the next addFragment makes this item the root.
            pendingMenuItem = selectedItem;
    
            navigationListener.handleNavigationMenuItemSelection(selectedItem);
        }
        
        private void selectMenuItemForType(NavigationMenuItem.Type type) {
            // A missing launch type falls back to HOME.
            if (type == null) {
                type = NavigationMenuItem.Type.HOME;
            }
    
            // A new item each time, so it never shares identity with an earlier root.
            selectedMenuItem = new NavigationMenuItem(type);
    
            navigationListener.handleNavigationMenuItemSelection(selectedMenuItem);
        }
        
        private void setRootMenuItem(NavigationMenuItem rootMenuItem) {
            this.rootMenuItem = rootMenuItem;
        }
    }
}
