/*
 * Adapts a ZappScreen to the Screen interface and wraps its raw components in UiBuilderComponent
 * objects each time they are accessed. Every wrapper is made fresh with the screen's load-children
 * flag and style family. Wrappers are not cached, so two calls for one index give different
 * objects over the same underlying component. Insertions and removals change the ZappScreen's
 * component list directly, while clone deep-copies the whole screen through a JSON round trip.
 */
package com.calletro.genericapp.androidTv;

import com.calletro.genericapp.androidTv.interfaces.Component;
import com.calletro.genericapp.androidTv.interfaces.Screen;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.util.CollectionsUtil;
import com.calletro.util.serialization.SerializationUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UiBuilderScreen implements Screen {

    private ZappScreen screen;
    // Screens with this name make their components load children
    private final String LOAD_CHILDREN_BACKDOOR = "Load Children";

    public UiBuilderScreen(Serializable serializableScreen) {
        // Casts the argument, so anything other than a ZappScreen throws ClassCastException.
        this((ZappScreen) serializableScreen);
    }

    public UiBuilderScreen(ZappScreen screen) {
        this.screen = screen;
    }

    public static List<UiBuilderScreen> decorateZappScreens(List<ZappScreen> zappScreens) {
        // Keeps the input order; each screen is wrapped, not copied.
        final List<UiBuilderScreen> screens = new ArrayList<>(zappScreens.size());
        for (ZappScreen zappScreen : zappScreens) {
            screens.add(new UiBuilderScreen(zappScreen));
        }
        return screens;
    }

    @Override
    public boolean isHomeScreen() {
        return screen.isHome;
    }

    @Override
    public String getId() {
        return screen.screenId;
    }

    @Override
    public String getType() {
        return screen.screenType;
    }

    @Override
    public Screen clone() {
        return new UiBuilderScreen(deepCopy(screen));
    }

    @Override
    public HashMap<String, Object> getScreenMap() {
        return screen.screenMap;
    }

    @Override
    public Serializable getDatasource() {
        return screen.dataSource;
    }

    private ZappScreen deepCopy(ZappScreen screen) {
        return SerializationUtils.fromJson(SerializationUtils.toJson(screen), ZappScreen.class);
    }

    @Override
    public Serializable getSerializable() {
        return screen;
    }

    @Override
    public int countComponents() {
        return screen.uiComponents != null ? screen.uiComponents.size() : 0;
    }

    @Override
    public boolean willUseLeanbackGrid() {
        // True only for exactly one component that is not a screen picker.
        return countComponents() == 1 && !willHaveSideBar();
    }

    @Override
    public boolean willHavePreview() {
        // Needs at least two components, the first of which is a preview.
        return countComponents() > 1
                && getComponentWithIndex(0).isPreview();
    }

    @Override
    public boolean willHaveSideBar() {
        return countComponents() > 0 && getComponentWithIndex(0).isScreenPicker();
    }

    @Override
    public Component getComponentWithIndex(int index) {
        // checkForOutOfBounds returns true for a valid index. An invalid index falls back to the
        // last component, so with 3 components an index of 5 or -1 returns the component at index
        // 2, and an empty screen returns null.
        return checkForOutOfBounds(index) ? createComponent(screen.uiComponents.get(index)) : attemptReturningLastComponent();
    }

    private UiBuilderComponent createComponent(ZappScreen.ZappUiComponent component) {
        UiBuilderComponent uiComponent = new UiBuilderComponent(component);
        // Children load only when the screen name equals LOAD_CHILDREN_BACKDOOR exactly.
        // screen.styles must be non-null here.
        uiComponent.setLoadChildren(LOAD_CHILDREN_BACKDOOR.equals(screen.screenName));
        uiComponent.setFamily(screen.styles.family);
        return uiComponent;
    }

    private boolean checkForOutOfBounds(int index) {
        return countComponents() > 0 && index >= 0 && index < countComponents();
    }

    private Component attemptReturningLastComponent() {
        return countComponents() > 0 ? createComponent(screen.uiComponents.get(screen.uiComponents.size() - 1)) : null;
    }

    @Override
    public List<Component> getComponents() {
        List<Component> components = new ArrayList<>();
        for (ZappScreen.ZappUiComponent component : CollectionsUtil.getIterationSafeList(screen.uiComponents)) {
            components.add(createComponent(component));
        }
        return components;
    }

    @Override
    public Component removeComponentAtIndex(int index) {
        // An invalid index returns null and leaves the list unchanged.
        return checkForOutOfBounds(index) ? createComponent(screen.uiComponents.remove(index)) : null;
    }

    @Override
    public void addComponentAtIndex(int index, Component component) {
        // Adds only UiBuilderComponent arguments with a non-negative index, and only when both the
        // screen's list and the unwrapped component exist.
        if (component instanceof UiBuilderComponent && index >= 0) {
            addComponentIfSafe(index, ((UiBuilderComponent) component).getZappComponent());
        }
    }

    private void addComponentIfSafe(int index, ZappScreen.ZappUiComponent component) {
        if (component != null && screen.uiComponents != null) {
            screen.uiComponents.add(index, component);
        }
    }

    @Override
    public String getFamilyName() {
        return screen != null && screen.styles != null ? screen.styles.family : null;
    }

    /**
     * Getter for the menu navigation of the screen
     *
     * @return null if the screen has no menu navigation or if the screen is null
     */
    public ZappScreen.Navigation getNavigation() {
        return screen != null ? findMenuNavigation() : null;
    }

    private ZappScreen.Navigation findMenuNavigation() {
        // Returns the first navigation whose category is MENU, or null when there is none.
        for (ZappScreen.Navigation navigation : CollectionsUtil.getIterationSafeList(screen.navigations)) {
            if (ZappScreen.NavigationCategory.MENU.equals(navigation.category)) {
                return navigation;
            }
        }
        return null;
    }
}
