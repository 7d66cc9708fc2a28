/*
 * Holds the configuration of one UI component as flat mutable fields with getters and setters,
 * plus a list of child ComponentMetaData so components can nest into trees. The nested enums name
 * the component kinds, the empty-state behaviours and the data source kinds, and DataSourceType
 * can also derive a source kind from a name string or from an APModel. Gson's SerializedName
 * annotations map a few fields to other JSON keys; with Gson, every other field is read and
 * written under its Java field name, so renaming a field changes its JSON key. The copy
 * constructor duplicates a configuration field by field. It rebuilds the style and header objects
 * but shares the child list, the image-key map and the dynamic rows object with the source.
 */
package com.calletro.genericapp.components.model;

import com.calletro.genericapp.components.styles.ComponentStyle;
import com.calletro.genericapp.components.styles.RepeatPattern;
import com.calletro.genericapp.components.styles.TabStyle;
import com.calletro.model.APCategory;
import com.calletro.model.APModel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Many instance fields are declared after the constructors, but Java runs every field initialiser
 * before any constructor body. Defaults such as isVertical true, tabStyle TOP or
 * emptyComponentType NONE are therefore already in place in all three constructors.
 */
public class ComponentMetaData  {

    /**
     * Exposed through getScreenID and setScreenID. The copy constructor does not assign it, so a
     * copy starts with null here.
     */
    private String mScreenId;

    public String getScreenID() {
        return mScreenId;
    }

    public void setScreenID(String screenID) {
        mScreenId = screenID;
    }

    private String adProvider;

    public String getAdProvider() {
        return adProvider;
    }

    public void setAdProvider(String adProvider) {
        this.adProvider = adProvider;
    }

    private String adUnitId;

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    private int adRepeatCount;

    public int getAdRepeatCount() {
        return adRepeatCount;
    }

    public void setAdRepeatCount(int adRepeatCount) {
        this.adRepeatCount = adRepeatCount;
    }

    /**
     * New instances start with NONE. With Gson these constants are read and written by name, so
     * renaming one changes the JSON value it expects.
     */
    public enum EmptyComponentType {
        FORCE_DISPLAY_EMPTY_TEXT,
        NONE,
        HIDE_COMPONENT
    }

    /**
     * The no-argument constructor leaves the type null. It gets a value only from the type
     * constructor, from setComponentType, from deserialisation or from a copy.
     */
    public enum ComponentType {
        CAROUSEL,
        GRID,
        LIST,
        DYNAMIC_COMPONENT_LIST,
        COMPOSITE_COMPONENT_LIST,
        SELECTOR,
        TAB_SELECTOR,
        GENERIC_COMPONENT,
        WEB_VIEW,
        IMAGE_VIEW,
        TAB_SWIPE,
        SECTION_PICKER,
        DOUBLE_COLUMN,
        RECYCLER_VIEW,
        BUTTON,
        BANNER,
        FIXTURES,
        STANDINGS,
        HORIZONTAL_LIST,
        LIVE_TICKER,
        SQUAD,
        TOP_PLAYER,
        TRANSFERS,
        LIVE_MATCH,
        INFO,
        STATS,
        FIXTURES_MOTORSPORT_CALENDAR,
        FIXTURES_MOTORSPORT_SCHEDULE,
        FIXTURES_TENNIS_CALENDAR,
        FIXTURES_TENNIS_GRAND_SLAM_CALENDAR,
        MATCH_BOX,
        RN_INLINE_VIDEO,
        NEXT_GP,
        GROUP,
        GROUP_INFO
    }

    public enum DataSourceType {
        COLLECTION,
        CATEGORY,
        ITEM_LIST,
        ATOM_FEED,
        PRELOADED_DATA,
        CHANNEL,
        BROADCASTERS,
        WEB_URL;

        /**
         * Each constant's name is compared with the input, ignoring case, so "atom_feed" gives
         * ATOM_FEED. Unlike valueOf, it returns null instead of throwing when nothing matches, and
         * also for a null input, because equalsIgnoreCase(null) is false. Callers must handle a
         * null result.
         */
        public static DataSourceType fromName(String type) {
            DataSourceType res = null;

            if (COLLECTION.name().equalsIgnoreCase(type)) {
                res = COLLECTION;
            } else if (CATEGORY.name().equalsIgnoreCase(type)) {
                res = CATEGORY;
            } else if (ITEM_LIST.name().equalsIgnoreCase(type)) {
                res = ITEM_LIST;
            } else if (ATOM_FEED.name().equalsIgnoreCase(type)) {
                res = ATOM_FEED;
            } else if (CHANNEL.name().equalsIgnoreCase(type)) {
                res = CHANNEL;
            } else if (PRELOADED_DATA.name().equalsIgnoreCase(type)) {
                res = PRELOADED_DATA;
            } else if (BROADCASTERS.name().equalsIgnoreCase(type)) {
                res = BROADCASTERS;
            } else if (WEB_URL.name().equalsIgnoreCase(type)) {
                res = WEB_URL;
            }
            return res;
        }

        /**
         * Any item that is not an APCategory maps to COLLECTION, a null item included, since
         * instanceof is false for null. A category maps to ATOM_FEED when isAtomCategory() is true
         * and to CATEGORY otherwise.
         */
        public static DataSourceType getModelDataSourceType(APModel item) {
            DataSourceType res = COLLECTION;

            if (item instanceof APCategory) {
                res = ((APCategory) item).isAtomCategory() ? ATOM_FEED : CATEGORY;
            }

            return res;
        }
    }

    /**
     * Starts as an empty list, but setComponents can replace it with any list or with null. That
     * is why addComponent checks for null first.
     */
    private ArrayList<ComponentMetaData> components = new ArrayList<>();

    public ComponentMetaData(){
    }

    /**
     * Sets only the component type; every other field keeps its declared default.
     */
    public ComponentMetaData(ComponentType type) {
        this.mComponentType = type;
    }

    /**
     * The copy starts from the field initialisers, so any field not assigned below keeps its
     * declared default. For example, the screen id, ad cell layout, data URL and footer stay null,
     * clip-to-padding stays true and tab overlay stays false. Most values are plain assignments,
     * so reference-typed ones end up shared with the source.
     */
    public ComponentMetaData(ComponentMetaData metaData) {
        analyticsScreenName = metaData.getAnalyticsScreenName();
        analyticsScreenType = metaData.getAnalyticsScreenType();
        this.mDataSourceType = metaData.getSourceType();
        this.mDataSourceId = metaData.getDataSourceId();
        this.adProvider = metaData.adProvider;
        this.adUnitId = metaData.adUnitId;
        this.adRepeatCount = metaData.adRepeatCount;
        this.insertBanner = metaData.insertBanner;
        this.mDataSourceUiTag = metaData.getDataSourceUiTag();
        this.mAspectRatio = metaData.getAspectRatio();
        this.mCellAspectRatio = metaData.getCellAspectRatio();
        this.mCellPlaceholder = metaData.getCellPlaceholder();
        // The style goes through ComponentStyle's own constructor instead of being assigned, so
        // the copy holds a different ComponentStyle object from the source's.
        this.mComponentStyle = new ComponentStyle(metaData.getComponentStyle());
        this.mComponentType = metaData.getComponentType();
        this.isRTL = metaData.isRTL();
        this.mIsClickable = metaData.mIsClickable;
        this.mMaxItemsNum = metaData.mMaxItemsNum;
        this.mTitle = metaData.mTitle;
        this.emptyComponentType = metaData.emptyComponentType;
        this.mImageJsonKey = metaData.mImageJsonKey;
        this.mSecondImageJsonKey = metaData.mSecondImageJsonKey;
        this.mThirdImageJsonKey = metaData.mThirdImageJsonKey;
        this.webviewInternalSctoll = metaData.webviewInternalSctoll;
        this.mEmptyText = metaData.mEmptyText;
        this.displayOneSection = metaData.displayOneSection;
        this.mShowId = metaData.mShowId;
        // Assigned by reference, so the copy and the source hold one and the same ArrayList. An
        // addComponent call on either one, while the list is non-null, shows up in both. The
        // ImagesKeys map on the next line is shared the same way.
        this.components = metaData.getComponents();
        this.ImagesKeys = metaData.ImagesKeys;
        this.carouselAutoSctoll = metaData.carouselAutoSctoll;
        this.notCycleCarousel = metaData.notCycleCarousel;
        this.isCompositeCarousel = metaData.isCompositeCarousel;
        this.isCarouselIndicator = metaData.isCarouselIndicator;
        this.mCarouselPageCellNumber = metaData.mCarouselPageCellNumber;

        // The header is rebuilt only when the source has one; otherwise the copy's header stays
        // null.
        if (metaData.getHeader() != null) {
            this.mHeader = new ComponentHeaderMetaData(metaData.getHeader());
        }

        this.mInnerSpacing = metaData.mInnerSpacing;
        this.mLeftPadding = metaData.mLeftPadding;
        this.mRightPadding = metaData.mRightPadding;
        this.mSidePadding = metaData.mSidePadding;
        this.TopBottomPadding = metaData.TopBottomPadding;
        this.mTopPadding = metaData.mTopPadding;
        this.mBottomPadding = metaData.mBottomPadding;
        this.mBackgroundImageKey = metaData.mBackgroundImageKey;
        // Shared reference: changes made through one object's DynamicRowsMetaData are seen through
        // the other.
        this.dynamicRowsMetaData = metaData.dynamicRowsMetaData;
        this.isCmsColored = metaData.isCmsColored;
        this.mBackgroundColor = metaData.mBackgroundColor;
        this.isBackgroundFullScreen = metaData.isBackgroundFullScreen;
        this.addParentAsFirstCell = metaData.addParentAsFirstCell;
        this.usingParentData = metaData.usingParentData;
        this.validationLockEnabled = metaData.isValidationLockEnabled();
        this.isParentCellUnclickable = metaData.isParentCellUnclickable;
        this.mNavBarType = metaData.mNavBarType;
        this.mDefaultIndex = metaData.mDefaultIndex;
        this.refreshRate = metaData.refreshRate;
        this.showRefreshBubble = metaData.showRefreshBubble;
        this.layoutFamily = metaData.layoutFamily;
        this.cellLayout = metaData.cellLayout;
        this.isVertical = metaData.isVertical();
        this.targetScreen = metaData.targetScreen;
        this.isLazyInlinePlayer = metaData.isLazyInlinePlayer;
        this.isAlwaysHighlighted = metaData.isAlwaysHighlighted;
        this.useImageBaseFallback = metaData.useImageBaseFallback;
        this.tabStyle = metaData.tabStyle;
        // The raw field is copied, so a null pattern stays null in the copy, and getRepeatPattern
        // still reports NO_REPEAT for it.
        this.repeatPattern = metaData.repeatPattern;
        this.repeatNum = metaData.repeatNum;
    }

    /**
     * Defaults to true, so a component is vertical unless setIsVertical(false) or input data turns
     * it off.
     */
    private boolean isVertical = true;

    public boolean isVertical() {
        return isVertical;
    }

    public void setIsVertical(boolean isVertical) {
        this.isVertical = isVertical;
    }

    private String mCellPlaceholder;

    public String getCellPlaceholder() {
        return mCellPlaceholder;
    }

    public void setCellPlaceholder(String mCellPlaceholder) {
        this.mCellPlaceholder = mCellPlaceholder;
    }

    private int mMaxItemsNum;

    public int getMaxItemsNum() {
        return mMaxItemsNum;
    }

    public void setMaxItemsNum(int maxItemsNum) {
        this.mMaxItemsNum = maxItemsNum;
    }

    private DataSourceType mDataSourceType;

    /**
     * Exposed as getSourceType and setSourceType rather than under the field's name. With the
     * no-argument constructor it stays null until set.
     */
    public DataSourceType getSourceType() {
        return mDataSourceType;
    }

    public void setSourceType(DataSourceType sourceType) {
        this.mDataSourceType = sourceType;
    }

    private String mDataSourceId;

    public String getDataSourceId() {
        return mDataSourceId;
    }

    public void setDataSourceId(String value) {
        this.mDataSourceId = value;
    }

    /**
     * When read with Gson, either the key "mDataSourceUiTag" or "dataSourceUiTag" fills this
     * field. Writing always uses "mDataSourceUiTag".
     */
    @SerializedName(value = "mDataSourceUiTag", alternate = {"dataSourceUiTag"})
    private String mDataSourceUiTag;

    public String getDataSourceUiTag() {
        return mDataSourceUiTag;
    }

    public void setDataSourceUiTag(String value) {
        this.mDataSourceUiTag = value;
    }

    /**
     * Both aspect ratios are floats that start at 0 until set or copied.
     */
    private float mAspectRatio;

    public float getAspectRatio() { return mAspectRatio; }

    public void setAspectRatio(float aspectRatio) {
        this.mAspectRatio = aspectRatio;
    }

    private float mCellAspectRatio;

    public float getCellAspectRatio() { return mCellAspectRatio; }

    public void setCellAspectRatio(float aspectRatio) {
        this.mCellAspectRatio = aspectRatio;
    }

    private ComponentStyle mComponentStyle;

    public ComponentStyle getComponentStyle() {
        return mComponentStyle;
    }

    public void setComponentStyle(ComponentStyle componentStyle) {
        this.mComponentStyle = componentStyle;
    }

    private ComponentType mComponentType;

    public ComponentType getComponentType() {
        return mComponentType;
    }

    public void setComponentType(ComponentType componentType) {
        this.mComponentType = componentType;
    }

    /**
     * Deprecated but still read, written and carried over by the copy constructor; it defaults to
     * false.
     */
    @Deprecated
    private boolean isRTL = false;

    @Deprecated
    public boolean isRTL() {
        return isRTL;
    }

    @Deprecated
    public void setRTL(boolean isRTL) {
        this.isRTL = isRTL;
    }

    private String targetScreen;

    public String getTargetScreen() {
        return targetScreen;
    }

    public void setTargetScreen(String value) {
        this.targetScreen = value;
    }

    /**
     * Returns the live list, not a copy, so callers that add or remove entries change this
     * object's children directly. The result can be null after setComponents(null).
     */
    public ArrayList<ComponentMetaData> getComponents() {
        return components;
    }

    public void setComponents(ArrayList<ComponentMetaData> components) {
        this.components = components;
    }

    /**
     * Creates the list on demand when it is null, so adding works even after setComponents(null).
     * A new list created here is no longer shared with any copy that shared the old one.
     */
    public void addComponent(ComponentMetaData component) {
        if (components == null){
            components = new ArrayList<>();
        }
        components.add(component);
    }

    /**
     * With Gson, these two fields use the snake_case keys "analytics_screen_name" and
     * "analytics_screen_type" instead of their field names.
     */
    @SerializedName("analytics_screen_name")
    private String analyticsScreenName;
    @SerializedName("analytics_screen_type")
    private String analyticsScreenType;

    public String getAnalyticsScreenName() {
        return analyticsScreenName;
    }

    public void setAnalyticsScreenName(String value) {
        this.analyticsScreenName = value;
    }

    public String getAnalyticsScreenType() {
        return analyticsScreenType;
    }

    public void setAnalyticsScreenType(String value) {
        this.analyticsScreenType = value;
    }

    private String mTitle;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String value) {
        this.mTitle = value;
    }

    private String mImageJsonKey;

    public String getImageJsonKey() {
        return mImageJsonKey;
    }

    public void setImageJsonKey(String value) {
        this.mImageJsonKey = value;
    }

    private String mSecondImageJsonKey;

    public String getSecondImageJsonKey() { return mSecondImageJsonKey; }

    public void setSecondImageJsonKey(String value) {
        this.mSecondImageJsonKey = value;
    }

    private String mThirdImageJsonKey;

    public String getThirdImageJsonKey() { return mThirdImageJsonKey; }

    public void setThirdImageJsonKey(String value) {
        this.mThirdImageJsonKey = value;
    }

    private DynamicRowsMetaData dynamicRowsMetaData;

    public DynamicRowsMetaData getDynamicRowsMetaData() { return dynamicRowsMetaData; }

    public void setDynamicRowsMetaData(DynamicRowsMetaData value) {
        this.dynamicRowsMetaData = value;
    }

    private String mEmptyText;

    /**
     * Reads webviewInternalSctoll, which is declared further down and defaults to true.
     */
    public boolean isInternalSctoll() {
        return webviewInternalSctoll;
    }
    public void setWebviewInternalSctoll(boolean internalScroll) {
        this.webviewInternalSctoll = internalScroll;
    }

    private boolean webviewInternalSctoll = true;

    private boolean mIsClickable = true;

    public boolean isClickable() { return mIsClickable; }

    public void setIsClickable(boolean isClickable) {
        this.mIsClickable = isClickable;
    }

    public String getEmptyText() {
        return mEmptyText;
    }

    public void setEmptyText(String emptyText) {
        mEmptyText = emptyText;
    }

    /**
     * There is no setter for this value in the class. Outside deserialisation it changes only
     * through the copy constructor, and it otherwise stays NONE.
     */
    public EmptyComponentType getEmptyComponentType() {
        return emptyComponentType;
    }

    private EmptyComponentType emptyComponentType = EmptyComponentType.NONE ;

    private boolean displayOneSection = false;

    public boolean getDisplayOneSection() {
        return displayOneSection;
    }

    public void setDisplayOneSection(boolean value) {
        this.displayOneSection = value;
    }

    private String mShowId;

    public void setShowId(String value) {
        this.mShowId = value;
    }

    public String getShowId() {
        return this.mShowId;
    }

    /**
     * Starts as an empty HashMap, but setImagesKeys can put null here.
     */
    private Map<String, String> ImagesKeys = new HashMap<>();

    public Map<String, String> getImagesKeys() {
        // A null map is replaced with a new empty one and stored. Later calls then return that
        // same map, and entries a caller puts into it stay on this object.
        if(ImagesKeys== null){
            ImagesKeys = new HashMap<>();
        }
        return ImagesKeys;
    }

    /**
     * Neither the ad cell layout nor the data URL below is assigned in the copy constructor.
     */
    private String adCellLayout;

    public String getAdCellLayout() {
        return adCellLayout;
    }

    public void setAdCellLayout(String adCellLayout) {
        this.adCellLayout = adCellLayout;
    }

    private String dataUrl;

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public void setImagesKeys(Map<String, String> imagesKeys) {
        this.ImagesKeys = imagesKeys;
    }

    /**
     * Both carousel flags start as true: a carousel scrolls on its own and shows its indicator
     * unless told otherwise.
     */
    private boolean carouselAutoSctoll = true;
    private boolean isCarouselIndicator = true;

    /**
     * Starts at 1 rather than the float default of 0.
     */
    private float mCarouselPageCellNumber = 1f;

    private boolean notCycleCarousel;

    /**
     * Only a getter exists; this flag starts false and gets a value only from deserialisation or
     * from the copy constructor.
     */
    public boolean notCycleCarousel() {
        return notCycleCarousel;
    }

    public boolean isCarouselStartSctollingAuto() {
        return carouselAutoSctoll;
    }

    public void setCarouselStartSctollingAuto(boolean value) {
        this.carouselAutoSctoll = value;
    }

    private boolean isCompositeCarousel;

    public boolean isCompositeCarousel() {
        return isCompositeCarousel;
    }

    public void setIsCompositeCarousel(boolean value) {
        isCompositeCarousel = value;
    }

    public boolean isCarouselIndicator() {
        return isCarouselIndicator;
    }

    public void setIsCarouselIndicator(boolean value) {
        this.isCarouselIndicator = value;
    }

    public float getCarouselPageCellNumber() {
        return mCarouselPageCellNumber;
    }

    public void setCarouselPageCellNumber(float value) {
        this.mCarouselPageCellNumber = value;
    }

    private ComponentHeaderMetaData mHeader;

    public ComponentHeaderMetaData getHeader() {
        return mHeader;
    }

    public void setHeader(ComponentHeaderMetaData value) {
        this.mHeader = value;
    }

    /**
     * Same type as the header, but the copy constructor does not assign it, so a copy has no
     * footer.
     */
    private ComponentHeaderMetaData mFooter;

    public ComponentHeaderMetaData getFooter() {
        return mFooter;
    }

    public void setFooter(ComponentHeaderMetaData value) {
        this.mFooter = value;
    }

    /**
     * The setter for this spacing is further down as setInnerSpacing; the side padding setter is
     * there too.
     */
    private int mInnerSpacing;
    public int getInnerSpacing() {
        return mInnerSpacing;
    }

    private int mLeftPadding;
    public int getLeftPadding() {
        return mLeftPadding;
    }

    public void setLeftPadding(int padding) {
        this.mLeftPadding = padding;
    }

    private int mRightPadding;
    public void setRightPadding(int padding) {
        this.mRightPadding = padding;
    }

    public int getRightPadding() {
        return mRightPadding;
    }

    private int mSidePadding;
    public int getSidePadding() {
        return mSidePadding;
    }

    /**
     * Separate from mTopPadding and mBottomPadding, and none of the three updates the others. It
     * has two setters, setTopBottonPadding and setTopBottomPadding, and both write this same
     * field.
     */
    private int TopBottomPadding;
    public int getTopBottonPadding() {
        return TopBottomPadding;
    }
    public void setTopBottonPadding(int padding) {
        this.TopBottomPadding = padding;
    }

    private int mTopPadding;
    public int getTopPadding() {
        return mTopPadding;
    }

    public void setTopPadding(int padding) {
        this.mTopPadding = padding;
    }

    private int mBottomPadding;
    public int getBottomPadding() {
        return mBottomPadding;
    }

    public void setBottomPadding(int padding) {
        this.mBottomPadding = padding;
    }

    public void setTopBottomPadding(int padding) {
        this.TopBottomPadding = padding;
    }

    private String mBackgroundImageKey;

    public String getBackgroundImageKey() {
        return mBackgroundImageKey;
    }

    public void setBackgroundImageKey(String backgroundImage) {
        this.mBackgroundImageKey = backgroundImage;
    }

    private String mBackgroundColor;
    public String getBackgroundColor() {
        return mBackgroundColor;
    }
    public void setBackgroundColor(String backgoundColor) {
        this.mBackgroundColor = backgoundColor;
    }

    private boolean isCmsColored;
    public boolean isCmsColored() {
        return isCmsColored;
    }

    public void setIsCmsColored(boolean value) {
        this.isCmsColored = value;
    }

    private boolean isBackgroundFullScreen;
    public boolean isBackgroundFullScreen() {
        return isBackgroundFullScreen;
    }

    public void setIsBackgroundFullScreen(boolean value) {
        this.isBackgroundFullScreen = value;
    }

    private boolean addParentAsFirstCell;

    public boolean isAddParentAsFirstCell() {
        return addParentAsFirstCell;
    }

    public void setIsAddParentAsFirstCell(boolean value) {
        addParentAsFirstCell = value;
    }

    private boolean usingParentData;

    public boolean isUsingParentData() {
        return usingParentData;
    }

    public void setUsingParentData(boolean value) {
        this.usingParentData = value;
    }

    /**
     * Read by isValidationLockEnabled, further down; it defaults to false.
     */
    private boolean validationLockEnabled;

    private boolean isParentCellUnclickable;

    public boolean isParentCellUnclickable() {
        return isParentCellUnclickable;
    }

    public void setIsParentCellUnclickable(boolean value) {
        isParentCellUnclickable = value;
    }

    /**
     * A plain int that starts at 0 unless set or copied.
     */
    private int mNavBarType;

    public int getNavBarType() {
        return mNavBarType;
    }

    public void setNavBarType(int value) {
        mNavBarType = value;
    }

    public boolean isValidationLockEnabled() {
        return validationLockEnabled;
    }

    public void setValidationLockEnabled(boolean validationLockEnabled) {
        this.validationLockEnabled = validationLockEnabled;
    }

    /**
     * Starts at -1 rather than the int default of 0, so a value of 0 set by a caller can be told
     * apart from the initial one.
     */
    private int mDefaultIndex = -1;

    /**
     * Also starts at -1, so an explicit 0 differs from the initial value.
     */
    private int refreshRate = -1;

    public int getRefreshRate() {
        return refreshRate;
    }

    public void setRefreshRate(int refreshRate) {
        this.refreshRate = refreshRate;
    }

    /**
     * Off unless set explicitly or copied from a source that has it on.
     */
    private boolean showRefreshBubble = false;

    public boolean isShowRefreshBubble() {
        return showRefreshBubble;
    }

    public void setShowRefreshBubble(boolean showRefreshBubble) {
        this.showRefreshBubble = showRefreshBubble;
    }

    public int getDefaultIndex() {
        return mDefaultIndex;
    }

    public void setDefaultIndex(int value) {
        mDefaultIndex = value;
    }
    public void setSidePadding(int padding) {
        this.mSidePadding = padding;
    }

    public void setInnerSpacing(int spacing) {
        this.mInnerSpacing = spacing;
    }

    private String layoutFamily;
    public void setLayoutFamily(String value) {
        this.layoutFamily = value;
    }
    public String getLayoutFamily() {
        return this.layoutFamily;
    }

    private String cellLayout;
    /**
     * The setter is spelled setCelllayout while the getter is getCellLayout; both use the
     * cellLayout field.
     */
    public void setCelllayout(String value) {
        this.cellLayout = value;
    }
    public String getCellLayout() {
        return this.cellLayout;
    }

    private boolean isLazyInlinePlayer = false;
    public boolean isLazyInlinePlayer() {
        return isLazyInlinePlayer;
    }

    public void setLazyInlinePlayer(boolean lazyInlinePlayer) {
        isLazyInlinePlayer = lazyInlinePlayer;
    }

    private boolean isAlwaysHighlighted = false;
    public boolean isAlwaysHighlighted() {
        return isAlwaysHighlighted;
    }

    public void setAlwaysHighlighted(boolean alwaysHighlighted) {
        isAlwaysHighlighted = alwaysHighlighted;
    }

    private boolean useImageBaseFallback = false;
    public boolean useImageBaseFallback() {
        return useImageBaseFallback;
    }

    public void setUseImageBaseFallback(boolean useImageBaseFallback) {
        this.useImageBaseFallback = useImageBaseFallback;
    }

    /**
     * The field carries the same name as its setter. It is read through isSetClipToPadding, starts
     * as true and is not carried over by the copy constructor.
     */
    private boolean setClipToPadding = true;
    public boolean isSetClipToPadding() {
        return setClipToPadding;
    }

    public void setClipToPadding(boolean clipToPadding) {
        setClipToPadding = clipToPadding;
    }

    private boolean insertBanner;
    public boolean isInsertBanner() {
        return insertBanner;
    }

    public void setInsertBanner(boolean insertBanner) {
        this.insertBanner = insertBanner;
    }

    private RepeatPattern repeatPattern;
    /**
     * Never returns null: an unset or null pattern is reported as RepeatPattern.NO_REPEAT, while
     * the field itself keeps null.
     */
    public RepeatPattern getRepeatPattern() {
        if (repeatPattern == null) {
            return RepeatPattern.NO_REPEAT;
        }
        return repeatPattern;
    }
    public void setRepeatPattern(RepeatPattern repeatPattern) {
        this.repeatPattern = repeatPattern;
    }
    /**
     * A plain int starting at 0; none of the shown methods link it to the repeat pattern.
     */
    private int repeatNum;
    public int getRepeatNum() {
        return repeatNum;
    }
    public void setRepeatNum(int repeatNum) {
        this.repeatNum = repeatNum;
    }

    /**
     * Starts false and is not assigned in the copy constructor, so a copy always starts with
     * false.
     */
    private boolean isTabOverlay;

    public boolean isTabOverlay() {
        return isTabOverlay;
    }

    public void setTabOverlay(boolean isTabOverlay) {
        this.isTabOverlay = isTabOverlay;
    }

    /**
     * Defaults to TabStyle.TOP. Unlike the repeat pattern, its getter returns the raw field, so
     * after setTabStyle(null) it returns null.
     */
    private TabStyle tabStyle = TabStyle.TOP;

    public TabStyle getTabStyle() {
        return tabStyle;
    }

    public void setTabStyle(TabStyle tabStyle) {
        this.tabStyle = tabStyle;
    }
}
