/*
 * Maps a family XML document onto a tree of objects using the Simple XML framework. The root holds
 * named screens and a catalogue of components; components hold cells, cells hold display rules,
 * and rules hold views. Parsing fills every field through the annotations, and the getters then
 * only read them, except for DisplayRule.setViewList. Most collections are Simple Dictionary sets,
 * which look items up by each entry's getName(), so the name a class reports is its lookup key.
 * Screens are keyed by their type attribute, components by a constant per class, and cells by
 * their name attribute.
 */
package com.calletro.genericapp.zapp.uibuilder.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.util.Dictionary;
import org.simpleframework.xml.util.Entry;

/**
 * The xsi namespace declared on the root lets the schema-location attribute below be read with its
 * xsi prefix.
 */
@Root
@Namespace(prefix = "xsi", reference = "http://www.w3.org/2001/XMLSchema-instance")
public class FamilyEntity
{
    /**
     * Required like every attribute here without required = false, so Simple rejects a root
     * element that lacks it instead of leaving the field null.
     */
    @Attribute
    @Namespace(prefix = "xsi", reference = "family_schema.xsd")
    private String noNamespaceSchemaLocation;
    @Attribute
    private String name;
    /**
     * Float wrapper, required, so it is non-null after a successful parse.
     */
    @Attribute
    private Float version;

    /**
     * Required element, so getScreen can dereference screens without a null check on any parsed
     * instance.
     */
    @Element(name = "Screens")
    private Screens screens;
    @Element(name = "Components")
    private Components components;

    @Attribute()
    private boolean showBottomPadding;

    /**
     * Simple needs a no-argument constructor to create the object before injecting the annotated
     * fields.
     */
    public FamilyEntity()
    {

    }

    public Float getVersion()
    {
        return version;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Looks up by Screen.getName(), which returns the type attribute; for example,
     * getScreen("detail") returns the Screen whose type is "detail", or null when no screen has
     * that type.
     */
    public Screen getScreen(String name)
    {
        return screens.getScreen(name);
    }

    /**
     * Returns the parsed Dictionary itself. Its keys are the constant getName() values of the
     * component classes, so callers look up "GRID" or "BANNER", not XML tag names such as
     * GridComponent.
     */
    public Dictionary<Component> getComponentList()
    {
        return components.list;
    }

    public boolean showBottomPadding()
    {
        return showBottomPadding;
    }

    public static class Screens
    {
        /**
         * Inline list, so Screen elements sit directly under Screens with no extra wrapper
         * element.
         */
        @ElementList(entry = "Screen", inline = true)
        private Dictionary<Screen> screenList;

        public Dictionary<Screen> getScreenList()
        {
            return screenList;
        }

        public Screen getScreen(String name)
        {
            return this.getScreenList().get(name);
        }
    }

    /**
     * Only type is required. Every optional attribute keeps its Java default when absent (0, 0f,
     * false or null), so a caller cannot tell an explicit zero from a missing value.
     */
    public static class Screen implements Entry
    {
        @Attribute(required = false)
        protected String imageJsonKey;
        @Attribute(required = false)
        protected int cellHeight;
        @Attribute(required = false)
        protected int cellWidth;
        @Attribute
        private String type;
        @Attribute(required = false)
        private int padding;
        @Attribute(required = false)
        private int paddingTopBottom;
        @Attribute(required = false)
        private float aspectCellRatio;
        @Attribute(required = false)
        private float aspectRatio;
        @Attribute(required = false)
        private boolean clipToPadding;
        @Attribute(required = false)
        private int divider;
        @Attribute(required = false)
        private int paddingSide;
        @Attribute(required = false)
        private int innerSpacing;
        @Attribute(required = false)
        private int paddingBottom;
        @Attribute(required = false)
        private int paddingLeft;
        @Attribute(required = false)
        private int paddingRight;
        @Attribute(required = false)
        private int paddingTop;
        @Attribute(required = false)
        protected int columns;
        @Attribute(required = false)
        private String componentBackgroundColorResId;

        public Screen()
        {
        }

        public String getImageJsonKey()
        {
            return imageJsonKey;
        }

        /**
         * Reads this screen's columns attribute, which is separate from
         * Component.getColumnsFromComponent, the attribute of the same name on a component
         * element.
         */
        public int getColumnsFromCell()
        {
            return columns;
        }

        public int getCellHeight()
        {
            return cellHeight;
        }

        public int getCellWidth()
        {
            return cellWidth;
        }

        public String getType()
        {
            return type;
        }

        public int getPadding()
        {
            return padding;
        }

        public int getDivider()
        {
            return divider;
        }

        public int getInnerSpacing()
        {
            return innerSpacing;
        }

        public float getAspectCellRatio()
        {
            return aspectCellRatio;
        }

        /**
         * Backed by the paddingTopBottom attribute, not by paddingTop or paddingBottom, which have
         * their own getters.
         */
        public int getTopBottomPadding()
        {
            return paddingTopBottom;
        }

        public float getAspectRatio()
        {
            return aspectRatio;
        }

        public boolean getClipToPadding()
        {
            return clipToPadding;
        }

        public int getSidePadding()
        {
            return paddingSide;
        }

        public int getBottomPadding()
        {
            return paddingBottom;
        }

        public int getLeftPadding()
        {
            return paddingLeft;
        }

        public int getRightPadding()
        {
            return paddingRight;
        }

        /**
         * The Dictionary key is the type attribute, so two Screen elements with the same type
         * under one Screens share a single key.
         */
        @Override
        public String getName()
        {
            return type;
        }

        public String getComponentBackgroundColorResId()
        {
            return componentBackgroundColorResId;
        }

        public int getPaddingTop()
        {
            return paddingTop;
        }
    }

    /**
     * Implements Entry only to report a name; FamilyEntity holds it as a single element, not as a
     * dictionary entry.
     */
    public static class Components implements Entry
    {
        /**
         * The union chooses the Java class from each child's tag; for example, a GridComponent
         * element becomes a GridComponent keyed "GRID". A new component kind needs both a subclass
         * and an entry in this list.
         */
        @ElementListUnion(value = {
                @ElementList(entry = "ListComponent", inline = true, type = ListComponent.class),
                @ElementList(entry = "HorizontalComponent", inline = true, type = HorizontalComponent.class),
                @ElementList(entry = "WebViewComponent", inline = true, type = WebViewComponent.class),
                @ElementList(entry = "GridComponent", inline = true, type = GridComponent.class),
                @ElementList(entry = "HeroComponent", inline = true, type = HeroComponent.class),
                @ElementList(entry = "ScreenPickerComponent", inline = true, type = ScreenPickerComponent.class),
                @ElementList(entry = "SectionPickerComponent", inline = true, type = SectionPickerComponent.class),
                @ElementList(entry = "HtmlTickerComponent", inline = true, type = HtmlTickerComponent.class),
                @ElementList(entry = "HeaderComponent", inline = true, type = HeaderComponent.class),
                @ElementList(entry = "InlineBannerComponent", inline = true, type = InlineBannerComponent.class),
                @ElementList(entry = "HorizontalListViewComponent", inline = true, type = HorizontalListViewComponent.class),
                @ElementList(entry = "Info", inline = true, type = Info.class),
                @ElementList(entry = "Stats", inline = true, type = Stats.class),
                @ElementList(entry = "Standings", inline = true, type = Standings.class),
                @ElementList(entry = "Fixtures", inline = true, type = Fixtures.class),
                @ElementList(entry = "LiveTicker", inline = true, type = LiveTicker.class),
                @ElementList(entry = "Squad", inline = true, type = Squad.class),
                @ElementList(entry = "TopPlayer", inline = true, type = TopPlayer.class),
                @ElementList(entry = "Transfers", inline = true, type = Transfers.class),
                @ElementList(entry = "LiveMatch", inline = true, type = LiveMatch.class),
                @ElementList(entry = "MatchBox", inline = true, type = MatchBox.class),
                @ElementList(entry = "RNInlineVideo", inline = true, type = RNInlineVideo.class),
                @ElementList(entry = "FixturesMotorsportCalendar", inline = true, type = FixturesMotorsportCalendar.class),
                @ElementList(entry = "FixturesMotorsportSchedule", inline = true, type = FixturesMotorsportSchedule.class),
                @ElementList(entry = "FixturesTennisCalendar", inline = true, type = FixturesTennisCalendar.class),
                @ElementList(entry = "FixturesTennisGrandSlamCalendar", inline = true, type = FixturesTennisGrandSlamCalendar.class),
                @ElementList(entry = "GroupComponent", inline = true, type = GroupComponent.class),
                @ElementList(entry = "GroupInfoComponent", inline = true, type = GroupInfoComponent.class),
                @ElementList(entry = "NextGpComponent", inline = true, type = NextGpComponent.class),
        })
        private Dictionary<Component> list;

        @Override
        public String getName()
        {
            return "Components";
        }
    }

    /**
     * Attributes shared by every component kind. isVertical and setClipToPadding are Boolean
     * wrappers, so an absent attribute yields null and a caller can tell unset from false; the
     * primitive flags fall back to false.
     */
    public static abstract class Component implements Entry
    {
        @ElementList(entry = "Cell", inline = true, required = false)
        protected Dictionary<Cell> cellList;
        @Attribute(required = false)
        protected String imageJsonKey;
        @Attribute(required = false)
        protected int columns;
        @Attribute(required = false)
        protected Boolean isVertical;
        @Attribute(required = false)
        protected Boolean setClipToPadding;
        @Attribute(required = false)
        protected String cellPlaceholder;
        @Attribute(required = false)
        protected boolean ignoreParentData;
        @Attribute(required = false)
        protected boolean showBottomPadding;
        /**
         * Optional nested Screens, so getScreens returns null for a component without that
         * element.
         */
        @Element(name = "Screens", required = false)
        protected Screens screens;

        protected Component()
        {

        }

        public String getImageJsonKey()
        {
            return imageJsonKey;
        }

        public boolean isIgnoreParentData()
        {
            return ignoreParentData;
        }

        public Boolean isVertical()
        {
            return isVertical;
        }

        public Boolean isSetClipToPadding()
        {
            return setClipToPadding;
        }

        public boolean showBottomPadding()
        {
            return showBottomPadding;
        }

        public int getColumnsFromComponent()
        {
            return columns;
        }

        public Screens getScreens()
        {
            return screens;
        }

        /**
         * cellList is optional, so the null check returns null for a component with no Cell
         * children instead of throwing; getCell also returns null when no cell has the given name.
         */
        public Cell getCell(String name)
        {
            return cellList != null ? cellList.get(name) : null;
        }

        public String getCellPlaceholder()
        {
            return cellPlaceholder;
        }

        /**
         * Fallback key; each subclass in this file overrides it with its own constant.
         */
        @Override
        public String getName()
        {
            return "COMPONENT";
        }
    }

    /**
     * The subclasses add no fields, apart from InlineBannerComponent; they differ only in the tag
     * that selects them and the key their getName returns.
     */
    public static class ListComponent extends Component
    {
        public ListComponent()
        {
            super();
        }

        @Override
        public String getName()
        {
            return "LIST";
        }
    }

    public static class HorizontalComponent extends Component
    {
        public HorizontalComponent()
        {
            super();
        }

        @Override
        public String getName()
        {
            return "HORIZONTAL_LIST";
        }
    }

    public static class WebViewComponent extends Component
    {
        public WebViewComponent()
        {
            super();
        }

        @Override
        public String getName()
        {
            return "WEB_VIEW";
        }
    }

    public static class GridComponent extends Component
    {
        public GridComponent()
        {
            super();
        }

        @Override
        public String getName()
        {
            return "GRID";
        }
    }

    public static class HeroComponent extends Component
    {
        public HeroComponent()
        {
            super();
        }

        @Override
        public String getName()
        {
            return "CAROUSEL";
        }
    }

    public static class ScreenPickerComponent extends Component
    {
        public ScreenPickerComponent()
        {
            super();
        }

        @Override
        public String getName()
        {
            return "SCREEN_PICKER";
        }
    }

    public static class SectionPickerComponent extends Component
    {
        public SectionPickerComponent()
        {
            super();
        }

        @Override
        public String getName()
        {
            return "SECTION_PICKER";
        }
    }

    public static class HtmlTickerComponent extends Component
    {
        public HtmlTickerComponent()
        {
            super();
        }

        @Override
        public String getName()
        {
            return "HTML_TICKER";
        }
    }

    public static class HeaderComponent extends Component
    {
        public HeaderComponent()
        {
            super();
        }

        @Override
        public String getName()
        {
            return "HEADER";
        }
    }

    public static class InlineBannerComponent extends Component
    {
        /**
         * Not inline, so the entries sit inside a BannerSizeLayouts wrapper element, keyed by each
         * BannerSizeLayout's name attribute.
         */
        @ElementList(name = "BannerSizeLayouts", required = false)
        private Dictionary<BannerSizeLayout> bannerSizeLayouts;

        public InlineBannerComponent()
        {
            super();
        }

        public Dictionary<BannerSizeLayout> getBannerSizeLayouts()
        {
            return bannerSizeLayouts;
        }

        @Override
        public String getName()
        {
            return "BANNER";
        }

    }

    /**
     * Both attributes are required; name serves as the Dictionary key, and layoutId is the value
     * read through getLayoutId.
     */
    public static class BannerSizeLayout implements Entry
    {
        @Attribute
        private String name;
        @Attribute
        private String layoutId;

        @Override
        public String getName()
        {
            return name;
        }

        public String getLayoutId()
        {
            return this.layoutId;
        }
    }

    public static class HorizontalListViewComponent extends Component
    {
        public HorizontalListViewComponent()
        {
            super();
        }

        /**
         * Returns the same key as HorizontalComponent.getName, so in the component Dictionary both
         * element kinds use the key "HORIZONTAL_LIST".
         */
        @Override
        public String getName()
        {
            return "HORIZONTAL_LIST";
        }

    }

    public static class Info extends Component
    {
        public Info()
        {
            super();
        }

        @Override
        public String getName()
        {
            return "INFO";
        }
    }

    public static class Stats extends Component
    {
        public Stats()
        {
            super();
        }

        @Override
        public String getName()
        {
            return "STATS";
        }
    }

    public static class Standings extends Component
    {
        public Standings()
        {
            super();
        }

        @Override
        public String getName()
        {
            return "STANDINGS";
        }
    }

    public static class Fixtures extends Component
    {
        public Fixtures()
        {
            super();
        }

        @Override
        public String getName()
        {
            return "FIXTURES";
        }
    }

    public static class LiveTicker extends Component
    {
        public LiveTicker()
        {
            super();
        }

        @Override
        public String getName()
        {
            return "LIVE_TICKER";
        }
    }

    public static class Squad extends Component
    {
        public Squad()
        {
            super();
        }

        @Override
        public String getName()
        {
            return "SQUAD";
        }
    }

    public static class TopPlayer extends Component
    {
        public TopPlayer()
        {
            super();
        }

        @Override
        public String getName()
        {
            return "TOP_PLAYER";
        }
    }

    public static class Transfers extends Component
    {
        public Transfers()
        {
            super();
        }

        @Override
        public String getName()
        {
            return "TRANSFERS";
        }
    }

    public static class LiveMatch extends Component
    {
        public LiveMatch()
        {
            super();
        }

        @Override
        public String getName()
        {
            return "LIVE_MATCH";
        }
    }

    public static class MatchBox extends Component
    {
        public MatchBox()
        {
            super();
        }

        @Override
        public String getName()
        {
            return "MATCH_BOX";
        }
    }


    /**
     * The empty body still runs Component's constructor implicitly, the same as the explicit
     * super() calls in the classes above.
     */
    public static class RNInlineVideo extends Component
    {
        public RNInlineVideo()
        {
        }

        @Override
        public String getName()
        {
            return "RN_INLINE_VIDEO";
        }
    }

    public static class FixturesMotorsportCalendar extends Component
    {
        public FixturesMotorsportCalendar()
        {
        }

        @Override
        public String getName()
        {
            return "FIXTURES_MOTORSPORT_CALENDAR";
        }
    }

    public static class FixturesMotorsportSchedule extends Component
    {
        public FixturesMotorsportSchedule()
        {
        }

        @Override
        public String getName()
        {
            return "FIXTURES_MOTORSPORT_SCHEDULE";
        }
    }

    public static class FixturesTennisCalendar extends Component
    {
        public FixturesTennisCalendar()
        {
        }

        @Override
        public String getName()
        {
            return "FIXTURES_TENNIS_CALENDAR";
        }
    }

    public static class FixturesTennisGrandSlamCalendar extends Component
    {
        public FixturesTennisGrandSlamCalendar()
        {
        }

        @Override
        public String getName()
        {
            return "FIXTURES_TENNIS_GRAND_SLAM_CALENDAR";
        }
    }

    public static class GroupComponent extends Component
    {
        public GroupComponent()
        {
        }

        @Override
        public String getName()
        {
            return "GROUP";
        }
    }

    public static class GroupInfoComponent extends Component
    {
        public GroupInfoComponent()
        {
        }

        @Override
        public String getName()
        {
            return "GROUP_INFO";
        }
    }

    public static class NextGpComponent extends Component
    {
        public NextGpComponent()
        {
        }

        @Override
        public String getName()
        {
            return "NEXT_GP";
        }
    }

    /**
     * name is optional, so a cell without it reports null from getName, and Component.getCell with
     * a non-null name cannot return it. The other optional fields keep their initializers or Java
     * defaults when their attributes are absent.
     */
    public static class Cell implements Entry
    {
        @Attribute(required = false)
        private String name;
        @Attribute(required = false)
        protected boolean clickable;
        /**
         * Simple writes only the attributes that are present, so this initializer makes
         * isWebScrollable() return true unless the element sets the attribute to false.
         */
        @Attribute(required = false)
        private boolean isWebScrollable = true;
        @Attribute(required = false)
        private boolean isAlwaysHighlighted = false;
        @Attribute(required = false)
        private boolean useImageBaseFallback = false;
        @Attribute(required = false)
        private String layoutId;
        @Element(name = "Screens", required = false)
        private Screens screens;
        @Attribute(required = false)
        private String layout;
        @Attribute(required = false)
        private String layoutComponent;
        /**
         * Wrapped in a DisplayRules element, with the rules keyed by their type attribute through
         * DisplayRule.getName.
         */
        @ElementList(name = "DisplayRules", required = false)
        private Dictionary<DisplayRule> displayRuleList;

        public Cell()
        {

        }

        public boolean isClickable()
        {
            return clickable;
        }

        @Override
        public String getName()
        {
            return name;
        }

        public String getLayoutId()
        {
            return layoutId;
        }

        /**
         * Looks up by screen type, the same way as FamilyEntity.getScreen, but through the cell's
         * own Screens element.
         */
        public Screen getScreen(String name)
        {
            return screens.getScreen(name);
        }

        public Dictionary<DisplayRule> getDisplayRuleList()
        {
            return displayRuleList;
        }

        public String getLayout()
        {
            return layout;
        }

        public String getLayoutComponent()
        {
            return layoutComponent;
        }

        public boolean isWebScrollable()
        {
            return isWebScrollable;
        }

        public boolean useImageBaseFallback()
        {
            return useImageBaseFallback;
        }

        public boolean isAlwaysHighlighted()
        {
            return isAlwaysHighlighted;
        }
    }

    /**
     * Each rule is keyed by its required type attribute. copyOf and isGeneric are plain values
     * exposed for the code that reads this model.
     */
    public static class DisplayRule implements Entry
    {
        @Attribute
        private String type;
        @Attribute(required = false)
        private String copyOf;
        @Attribute(required = false)
        private boolean isGeneric;
        /**
         * Inline View entries sit directly under the rule element, keyed by each view's required
         * name attribute.
         */
        @ElementList(entry = "View", inline = true, required = false)
        private Dictionary<View> viewList;

        public DisplayRule()
        {

        }

        public String getType()
        {
            return type;
        }

        public Dictionary<View> getViewList()
        {
            return viewList;
        }

        /**
         * The only mutator in the model. Getters return the parsed objects themselves, so
         * replacing the list here changes what every later getViewList caller sees for this rule.
         */
        public void setViewList(Dictionary<View> viewList)
        {
            this.viewList = viewList;
        }

        @Override
        public String getName()
        {
            return type;
        }

        public String getCopyOf()
        {
            return copyOf;
        }

        public boolean isGeneric()
        {
            return isGeneric;
        }
    }

    /**
     * Only name is required. The optional string attributes are null when absent, and the two
     * boolean flags are false.
     */
    public static class View implements Entry
    {
        @Attribute
        private String name;
        @Attribute(required = false)
        private String value;
        @Attribute(required = false)
        private boolean isNull;
        @Attribute(required = false)
        private boolean isTransparent;
        @Attribute(required = false)
        private String drawable;
        @Attribute(required = false)
        private String resourceString;
        @Attribute(required = false)
        private String visibility;

        public View()
        {
        }


        @Override
        public String getName()
        {
            return name;
        }

        public String getValue()
        {
            return value;
        }

        public String getDrawable()
        {
            return drawable;
        }

        public String getResourceString()
        {
            return resourceString;
        }

        public String getVisibility()
        {
            return visibility;
        }

        /**
         * A separate attribute flag, independent of value; a view with no value attribute and no
         * isNull attribute returns null from getValue but false here.
         */
        public boolean isNull()
        {
            return isNull;
        }

        public boolean isTransparent()
        {
            return isTransparent;
        }
    }

}
