/*
 * Builds ImageLoader.ImageHolder objects from content models so that lists and headers can show
 * them as cells. The supported models are categories, VOD items, programs, collections, item
 * lists, Atom feed entries and broadcasters. Each holder carries a title, an id, a primary image
 * URL and a set of string extensions keyed by cell-level names. createImageHolder(Collectable,
 * ...) picks a per-type builder from the object's runtime type, and the list builders loop over it
 * or over a single builder. Each builder first resolves its image keys through the nested
 * ImageKeys (component metadata when present, otherwise up to three positional keys), then walks a
 * fallback chain for the primary URL, fills the extensions and stores the source model under
 * "model_key". Program and channel data comes from the account's channel list and DateUtil program
 * states, and isFutureProgram, isProgramOnAir, isProgramSetLive and getCellType read the stored
 * extensions back.
 */
package com.calletro.genericapp.utils;

import com.calletro.atom.helpers.MediaItemIdentifier;
import com.calletro.atom.model.APAtomEntry;
import com.calletro.atom.model.APAtomFeed;
import com.calletro.billing.v3.util.APBillingUtil;
import com.calletro.genericapp.components.model.ComponentHeaderMetaData;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.model.ComponentMetaData.DataSourceType;
import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.contstants.GenericAppConstants.CellItemType;
import com.calletro.loader.image.ImageLoader;
import com.calletro.model.APBroadcaster;
import com.calletro.model.APCategory;
import com.calletro.model.APChannel;
import com.calletro.model.APCollection;
import com.calletro.model.APItemListCollection;
import com.calletro.model.APModel;
import com.calletro.model.APProgram;
import com.calletro.model.APVodItem;
import com.calletro.model.interfaces.Collectable;
import com.calletro.plugin_manager.login.LoginContract;
import com.calletro.plugin_manager.login.LoginManager;
import com.calletro.util.AppData;
import com.calletro.util.BroadcastersUtil;
import com.calletro.util.DateUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.serialization.SerializationUtils;
import com.calletro.util.ui.APUIUtils;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ImageHoldersUtil {

    private static final String TAG = ImageHoldersUtil.class.getSimpleName();

    /**
     * Holder for a bare URL with no title or id; it is tagged with CellItemType.NONE so that code
     * reading "cell type" still finds a value.
     */
    public static ImageLoader.ImageHolder createImageHolder(String url){
        ImageLoader.ImageHolder holder = new ImageLoader.ImageHolder(url);
        holder.setExtension("cell type", CellItemType.NONE.toString());
        return holder;
    }

    /**
     * Checks run in order, so an object that matches both APItemListCollection and APCollection
     * goes to the item-list builder because that check comes first. Any other Collectable gets
     * null, and the list builders add that null to their results unchanged.
     */
    public static ImageLoader.ImageHolder createImageHolder(Collectable object, ComponentMetaData model , String ... imageKeys){
        if (object instanceof APCategory){
            return createCategoryHolder((APCategory)object, model, imageKeys);
        } else if(object instanceof APVodItem) {
            return createVodHolder((APVodItem) object, model, imageKeys);
        } else if (object instanceof APProgram){
            return createProgramHolder((APProgram) object, model, imageKeys);
        } else if(object instanceof APItemListCollection){
            return createItemListHolder((APItemListCollection)object, model, imageKeys);
        } else if(object instanceof APCollection){
            return createCollectionHolder((APCollection) object, model, imageKeys);
        } else {
            return null;
        }
    }

    /**
     * A null collection yields an empty list. Every result goes through the runtime-type dispatch,
     * the output order follows getResults(), and unsupported entries appear as null elements.
     */
    public static List<ImageLoader.ImageHolder> createCollectionImageHolders(APCollection collection, ComponentMetaData model, String... imageKeys) {

        List<ImageLoader.ImageHolder> holders = new ArrayList<>();

        if(collection != null) {
            for (Collectable categoryOrVod : collection.getResults()) {
                ImageLoader.ImageHolder holder = createImageHolder(categoryOrVod, model, imageKeys);
                holders.add(holder);
            }
        }

        return holders;
    }

    /**
     * With a null model and the single key "", ImageKeys makes "" the primary key and leaves the
     * second and third keys empty. For categories and collections, getAPModelImageUrl then falls
     * through to image_base or large_thumbnail. The images map also gets one entry under "".
     */
    public static List<ImageLoader.ImageHolder> createCollectionImageHolders(APCollection collection) {
        return createCollectionImageHolders(collection, null, "");
    }

    /**
     * Unlike createCollectionImageHolders there is no type dispatch: every element goes straight
     * to createProgramHolder, and a null list gives an empty result.
     */
    public static List<ImageLoader.ImageHolder> createProgramsHolders(List<APProgram> programs, ComponentMetaData model, String... imageKeys) {

        ArrayList<ImageLoader.ImageHolder> holders = new ArrayList<>();

        if(programs != null) {
            for(APProgram program : programs) {
                ImageLoader.ImageHolder programHolder = createProgramHolder(program, model, imageKeys);
                holders.add(programHolder);
            }
        }

        return holders;
    }

    public static ImageLoader.ImageHolder createProgramHolder(APProgram program, ComponentMetaData model, String ... imageKeys){


        // Values in this per-key map go through the full program fallback chain (image_base,
        // thumbnails, show, channel), whereas the VOD, category and collection builders store raw
        // lookups.
        Map<String, String> imagesMap = new HashMap<>();

        for(int i = 0; i < imageKeys.length; i++) {
            imagesMap.put(imageKeys[i], getProgramImageUrl(program, imageKeys[i], false));
        }


        // Program cells resolve their keys against the PROGRAM cell type when a model is given;
        // otherwise the caller's positional keys are used.
        ImageKeys programImageKeys = ImageKeys.getImageKeys(model, CellItemType.PROGRAM, imageKeys);
        String primaryImageUrl = getProgramImageUrl(program, programImageKeys.holderImageKey, false);
        // The image_base retry runs only when the first lookup is empty and the model opts in.
        // Because getProgramImageUrl already tries image_base, show and channel images, this is
        // reached only when all of those were empty too.
        primaryImageUrl = StringUtil.isNotEmpty(primaryImageUrl) ? primaryImageUrl : (model != null && model.useImageBaseFallback() ? getProgramImageUrl(program, "image_base", false) : "");

        // The second and third images are plain lookups with no fallback, so they may be empty
        // whenever their keys are "".
        String secondImageUrl = program.getImage_json(programImageKeys.secondImageKey);
        String thirdImageUrl = program.getImage_json(programImageKeys.thirdImageKey);

        ImageLoader.ImageHolder holder = new ImageLoader.ImageHolder(program.getName() , program.getId() ,  primaryImageUrl);
        holder.setExtension("cell_second_image_url", secondImageUrl);
        holder.setExtension("cell_third_image_url", thirdImageUrl);
        holder.setExtension("images_json_hashmap_key", program.getImages_json());

        holder.setExtension("images_json_list_key", SerializationUtils.toJson(imagesMap));

        holder.setExtension("cell type", CellItemType.PROGRAM.name());
        holder.setExtension("cell promotion", program.getPromotionName());
        holder.setExtension("cell subpromotion", program.getSubPromotionName());
        holder.setExtension("cell program start", program.getStarts_at());
        holder.setExtension("cell program end", program.getEnds_at());
        // The time label and the state on the next line both come from DateUtil.getProgramState.
        // The state is stored as its toString form, which is what isFutureProgram and
        // isProgramOnAir compare against.
        holder.setExtension("cell program time", createBroadcastTimeString(program));
        holder.setExtension("cell program state", getProgramState(program).toString());
        holder.setExtension("cell description", program.getDescription());
        // Passing true makes getChannelLogoURL treat the id as a channel id and return that
        // channel's "channel_logo_thumbnail", or null if the channel is not in the account.
        holder.setExtension("top level category logo image" , getChannelLogoURL(program.getChannel_id(), true));
        holder.setExtension("cell program is set as live" , program.getIs_live());
        holder.setExtension("cell program channel id", program.getChannel_id());
        holder.setExtension( "generic cms color" , program.getColor());
        holder.setExtension("is_program_image_the_channel_image", "false");
        if (model != null) {
            holder.setExtension("cell_is_clickable", String.valueOf(model.isClickable()));
        }

        // For programs the model passed to the indicator helpers is the APChannel (or null), and
        // isModelFree returns true for both. So, without a login plugin, free = !appFree and lock
        // = appFree && no valid subscription. For example, in a paid app the free badge is "true"
        // and the lock is "false"; when a plugin is present, it alone decides the lock.
        LoginContract loginPlugin = LoginManager.getLoginPlugin();
        holder.setExtension("show_lock_indicator_key",String.valueOf(getLockIndicatorKey(getChannelById(program.getChannel_id()), loginPlugin)));
        holder.setExtension("vod_free_indicator_key",String.valueOf(getFreeIndicatorKey(getChannelById(program.getChannel_id()), loginPlugin)));

        // The AppData property is copied as-is onto every program holder, and consumers read it
        // together with program_item_channel_id.
        holder.setExtension("program_item_should_play", AppData.getProperty("alarmManegerNotificationToPlayChannel"));
        holder.setExtension("program_item_channel_id", program.getChannel_id());

        // Show id and name come from the embedded show category when one is attached, and from the
        // program's flat show fields otherwise.
        if (program.getShowCategory() != null) {
            holder.setExtension("cell show id", program.getShowCategory().getId());
            holder.setExtension("cell show name", program.getShowCategory().getName());
        } else {
            holder.setExtension("cell show id", program.getShow_Category_Id());
            holder.setExtension("cell show name", program.getShow_name());
        }


        // The program's own icon_1 wins; only when it is empty does getProgramLogoUrl walk the
        // channel, show and top-level category logos.
        holder.setExtension("icon logo image", getProgramLogoUrl(program.getChannel_id(), program.getShowCategory(), program.getImage_json("icon_1")));

        // The source program is attached with its class name, presumably so that a consumer can
        // restore the concrete type from "model_key".
        holder.setSerializable("model_key" , program , program.getClass().getName());
        return holder;
    }

    /**
     * Resolution order: the requested key (skipped when the key is empty), then image_base,
     * large_thumbnail and program_image_thumbnail. If all of these are empty, it tries the show
     * category (its key, image_base, large_thumbnail) and finally the channel (its key,
     * image_base, channel_smartphone_epg). For example, key "poster" with only large_thumbnail set
     * returns large_thumbnail; with no program images but a channel image_base, it returns the
     * channel image. The result may be "".
     */
    private static String getProgramImageUrl(APProgram program, String imageKey, boolean doNotUseFallbackForEmptyUrl){

        String imageUrl = StringUtil.isNotEmpty(imageKey) ? program.getImage_json(imageKey) : "";

        if(StringUtil.isEmpty(imageUrl)) {
            if (!StringUtil.isEmpty(program.getImage_json("image_base"))) {
                imageUrl = program.getImage_json("image_base");
            } else if (!StringUtil.isEmpty(program.getImage_json("large_thumbnail"))) {
                imageUrl = program.getImage_json("large_thumbnail");
            } else if (!StringUtil.isEmpty(program.getImage_json("program_image_thumbnail"))) {
                imageUrl = program.getImage_json("program_image_thumbnail");
            }

            // Still fall back to the show or channel image if the program has none.
            if(StringUtil.isEmpty(imageUrl)) {
                if(program.getShowCategory() != null) {
                    imageUrl = getAPModelImageUrl(program.getShowCategory(), imageKey);
                }

                if(StringUtil.isEmpty(imageUrl)) {
                    imageUrl = getChannelImageUrl(program.getChannel_id(), imageKey);
                }
            }
        }

        return imageUrl;
    }

    /**
     * VOD cells use the VOD cell type for key resolution, and every image lookup here is a raw
     * getImage_json call with no chain. The only fallback is the opt-in image_base retry for the
     * primary URL.
     */
    public static ImageLoader.ImageHolder createVodHolder(APVodItem vod, ComponentMetaData model, String ... imageKeys){
        LoginContract loginPlugin = LoginManager.getLoginPlugin();
        ImageKeys vodImageKeys = ImageKeys.getImageKeys(model, CellItemType.VOD, imageKeys);
        String primaryImageUrl = vod.getImage_json(vodImageKeys.holderImageKey);
        primaryImageUrl = StringUtil.isNotEmpty(primaryImageUrl) ? primaryImageUrl : (model != null && model.useImageBaseFallback() ? vod.getImage_json("image_base") : "");

        String secondImageUrl = vod.getImage_json(vodImageKeys.secondImageKey);
        String thirdImageUrl = vod.getImage_json(vodImageKeys.thirdImageKey);

        ImageLoader.ImageHolder holder = new ImageLoader.ImageHolder(vod.getName(), vod.getId() , primaryImageUrl);

        holder.setExtension("cell_second_image_url", secondImageUrl);
        holder.setExtension("cell_third_image_url", thirdImageUrl);

        // Each requested key maps to the VOD's raw value for that key, serialized to JSON; a
        // missing key is stored as whatever getImage_json returns.
        Map<String, String> imagesMap = new HashMap<>();

        for(int i = 0; i < imageKeys.length; i++) {
            imagesMap.put(imageKeys[i], vod.getImage_json(imageKeys[i]));
        }

        holder.setExtension("images_json_list_key", SerializationUtils.toJson(imagesMap));
        holder.setExtension("images_json_hashmap_key", vod.getImages_json());

        holder.setExtension("cell type", CellItemType.VOD.name());
        holder.setExtension("cell promotion", vod.getPromotionName());
        holder.setExtension("cell subpromotion", vod.getSubPromotionName());
        holder.setExtension("cell show name", vod.getShow_name());
        holder.setExtension("cell description", vod.getDescription());
        holder.setExtension("cell Season Name", vod.getSeason_name());

        holder.setExtension("cell show id", vod.getShow_category_id());
        holder.setExtension("cell parent category id", vod.getCategory_id());

        // VOD items are grouped by top-level category, so the name and logo come from
        // TopLevelCategoryUtils; false tells getChannelLogoURL to skip the channel lookup.
        holder.setExtension("cell top level category id", vod.getTopLevelCategoryId());
        holder.setExtension("cell top level category name", TopLevelCategoryUtils.getTopLevelCategoryName(vod.getTopLevelCategoryId()));
        holder.setExtension("top level category logo image", getChannelLogoURL(vod.getTopLevelCategoryId(), false));

        holder.setExtension("cell season category id", vod.getSeason_category_id());
        holder.setExtension("vod_external_id_key",vod.getExternal_id());
        holder.setExtension("generic cms color", vod.getColor());

        // Logo order: the VOD's icon_1, then the top-level category's icon_1, then its
        // logo_image_tag.
        holder.setExtension("icon logo image", getModelLogoUrl(vod.getTopLevelCategoryId(), vod.getImage_json("icon_1")));
        // Here the VOD's own isFree() drives both indicators, unlike programs, whose model is a
        // channel.
        holder.setExtension("vod_free_indicator_key",String.valueOf(getFreeIndicatorKey(vod, loginPlugin)));
        holder.setExtension("show_lock_indicator_key",String.valueOf(getLockIndicatorKey(vod, loginPlugin)));

        if (model != null) {
            holder.setExtension("cell_is_clickable", String.valueOf(model.isClickable()));
        }

        holder.setSerializable("model_key" , vod , vod.getClass().getName());
        return holder;
    }

    /**
     * True only when the model is free and the application as a whole is not free. For example,
     * free VOD in a paid app gives true, while in a free app it gives false even for free content.
     * The login plugin argument takes no part in the result.
     */
    public static Boolean getFreeIndicatorKey(Object model, LoginContract loginPlugin){
        return isModelFree(model) && !AppData.isApplicationFree();
    }

    /**
     * The default lock applies when the item is not free or the whole app is free, and the user
     * profile has no valid subscription. For example, paid content, a paid app and no subscription
     * gives true. When a login plugin exists, its isItemLocked result replaces the default
     * completely.
     */
    public static Boolean getLockIndicatorKey(Object model, LoginContract loginPlugin){
        boolean isLocked = (!isModelFree(model) || AppData.isApplicationFree()) &&
                !APBillingUtil.hasValidSubscription(AppData.getUserProfile());
        if(loginPlugin != null){
            isLocked = loginPlugin.isItemLocked(model);
        }
        return isLocked;
    }

    /**
     * Only VOD items, categories and Atom entries report their own flag. Every other type,
     * including null (instanceof fails), counts as free.
     */
    public static Boolean isModelFree(Object model){
        if(model instanceof APVodItem) {
            return ((APVodItem) model).isFree();
        } else if(model instanceof APCategory){
            return ((APCategory) model).isFree();
        } else if(model instanceof APAtomEntry){
            return ((APAtomEntry) model).isFree();
        }
        return true;
    }

    /**
     * The holder starts with a null URL and gets it through setUrl later, because the image keys
     * depend on the cell type, which is only known after the link, show and nature checks below.
     */
    public static ImageLoader.ImageHolder createCategoryHolder(APCategory category, ComponentMetaData model, String ... imageKeys){

        ImageLoader.ImageHolder holder = new ImageLoader.ImageHolder(category.getName(), category.getId(), null);
        holder.setExtension("cell_screen_id", category.getScreenId());

        CellItemType cellType;

        // If there is a configured link, provide the correct metadata source type to reflect this.
        if(category.isLink() || category.isAtomCategory()) {
            if(category.isAtomCategory()) {
                cellType = CellItemType.ATOM_FEED;
            } else {
                cellType = CellItemType.LINK;
            }

            holder.setExtension("header data source type", DataSourceType.ATOM_FEED.name());
            // The same link URL is stored under both the Atom content key and the link-type key,
            // so readers of either find it.
            holder.setExtension("atom content src key", category.getLink().getUrl());
            holder.setExtension("cell link url type", category.getLink().getUrl());

            holder.setExtension("cell link orientation", category.getLink().getOrientation().toString());

            holder.setExtension("is_zoom_enabled", Boolean.toString(category.getLink().isZoomEnabled()));
        } else {
            holder.setExtension("header data source type", DataSourceType.CATEGORY.name());
            if (category.isShow()) {
                cellType = CellItemType.SHOW;
            } else {
                // Nature is compared by enum name against TopLevel, so getNature() must be
                // non-null here; it is read again further down for "category_nature". Any other
                // nature falls to SUBCATEGORY.
                if (APCategory.Natures.TopLevel.name().equals(category.getNature().name())) {
                    cellType = CellItemType.TLC;
                } else {
                    cellType = CellItemType.SUBCATEGORY;
                }
            }
        }

        ImageKeys categoryImageKeys = ImageKeys.getImageKeys(model, cellType, imageKeys);

        String primaryImageUrl = getAPModelImageUrl(category, categoryImageKeys.holderImageKey);
        // getAPModelImageUrl already falls back to image_base and large_thumbnail. The opt-in
        // retry therefore returns non-empty only in cases the first call already covered, and
        // otherwise leaves "".
        primaryImageUrl = StringUtil.isNotEmpty(primaryImageUrl) ? primaryImageUrl : (model != null && model.useImageBaseFallback() ? getAPModelImageUrl(category, "image_base") : "");

        String secondImageUrl = category.getImage_json(categoryImageKeys.secondImageKey);
        String thirdImageUrl = category.getImage_json(categoryImageKeys.thirdImageKey);

        holder.setUrl(primaryImageUrl);

        holder.setExtension("cell_second_image_url", secondImageUrl);
        holder.setExtension("cell_third_image_url", thirdImageUrl);
        holder.setExtension("cell type", cellType.name());

        Map<String, String> imagesMap = new HashMap<>();

        for(int i = 0; i < imageKeys.length; i++) {
            imagesMap.put(imageKeys[i], category.getImage_json(imageKeys[i]));
        }

        holder.setExtension("images_json_list_key", SerializationUtils.toJson(imagesMap));
        holder.setExtension("images_json_hashmap_key", category.getImages_json());

        holder.setExtension("cell promotion", category.getPromotionName());
        holder.setExtension("cell subpromotion", category.getSubPromotionName());
        holder.setExtension("cell description", category.getDescription());
        // Categories without a show category id use their own id, so that a show category reports
        // itself as the show.
        holder.setExtension("cell show id", category.getShowCategoryId() != null ? category.getShowCategoryId() : category.getId());
        holder.setExtension("cell show name", category.getShowName());

        holder.setExtension("cell top level category id", category.getTopLevelCategoryId());
        holder.setExtension("cell top level category name", TopLevelCategoryUtils.getTopLevelCategoryName(category.getTopLevelCategoryId()));

        holder.setExtension("top level category logo image", getChannelLogoURL(category.getTopLevelCategoryId(), false));
        holder.setExtension("category_nature", category.getNature().name());

        holder.setExtension("category ui_tag", category.getUi_tag());

        holder.setExtension("generic cms color", category.getColor());
        // The banner id comes from a device-specific extension picked by APUIUtils, and it is cast
        // to String, so it must be a String or null.
        holder.setExtension("generic banner id", (String)category.getExtension(APUIUtils.shouldUseTabletBehavior() ? "banner_android_tablet" : "banner_android_phone"));

        holder.setExtension("icon logo image", getModelLogoUrl(category.getTopLevelCategoryId(), category.getImage_json("icon_1")));
        // The three URL-scheme extensions are copied by fixed index, also cast to String.
        holder.setExtension("urlscheme_0", (String)category.getExtension("urlscheme_0"));
        holder.setExtension("urlscheme_1", (String)category.getExtension("urlscheme_1"));
        holder.setExtension("urlscheme_2", (String)category.getExtension("urlscheme_2"));
        holder.setExtension("icon_2", category.getImage_json("icon_2"));


        // Categories supply their own isFree(), so the indicators follow the same rules as VOD
        // items.
        LoginContract loginPlugin = LoginManager.getLoginPlugin();
        holder.setExtension("vod_free_indicator_key",String.valueOf(getFreeIndicatorKey(category, loginPlugin)));
        holder.setExtension("show_lock_indicator_key",String.valueOf(getLockIndicatorKey(category, loginPlugin)));

        holder.setSerializable("model_key" , category , category.getClass().getName());
        // Clickability and the analytics screen name come only from component metadata. The screen
        // name is skipped when it is empty, so an earlier value is never overwritten with "".
        if(model != null) {
            holder.setExtension("cell_is_clickable", String.valueOf(model.isClickable()));
            if(StringUtil.isNotEmpty(model.getAnalyticsScreenName())){
                holder.setExtension("analytics_screen_name", model.getAnalyticsScreenName());
            }
        }
        return holder;
    }

    /**
     * The checks run in order. If children is non-null, there is one holder per child, and an
     * empty children list gives an empty result without trying VOD items. Otherwise, a link or
     * Atom category gives a single holder for itself. Failing both, there is one VOD holder per
     * item, and none when vod_items is null or empty.
     */
    public static List<ImageLoader.ImageHolder> createCategoryImageHolders(APCategory category , ComponentMetaData model, String ... imageKeys ){
        List<ImageLoader.ImageHolder> holders = new ArrayList<>();
        if(category.getChildren() != null) {
            for (final APCategory childCategory : category.getChildren()) {
                ImageLoader.ImageHolder childHolder = createCategoryHolder(childCategory, model, imageKeys);
                holders.add(childHolder);
            }
        } else if (category.isLink() || category.isAtomCategory()){
            ImageLoader.ImageHolder childHolder = createCategoryHolder(category, model, imageKeys);
            holders.add(childHolder);
        } else {
            if(category.getVod_items() != null && category.getVod_items().size() > 0) {
                for (final APVodItem vodItem : category.getVod_items()) {
                    ImageLoader.ImageHolder vodHolder = createVodHolder(vodItem, model, imageKeys);
                    holders.add(vodHolder);
                }
            }
        }

        return holders;
    }

    /**
     * Returns "" for a null item or when the key, image_base and large_thumbnail are all empty, so
     * callers can test the result with StringUtil.isNotEmpty without a null check.
     */
    private static String getAPModelImageUrl(APModel item, String imageKey){
        String imageUrl = "";

        if(item != null) {
            if (!StringUtil.isEmpty(item.getImage_json(imageKey))) {

                imageUrl = item.getImage_json(imageKey);
            } else if (!StringUtil.isEmpty(item.getImage_json("image_base"))) {

                imageUrl = item.getImage_json("image_base");
            } else if ((!StringUtil.isEmpty(item.getImage_json("large_thumbnail")))) {

                imageUrl = item.getImage_json("large_thumbnail");
            }
        }

        return imageUrl;
    }

    /**
     * Each step runs only when the previous result is empty: the given logo, then the top-level
     * category's icon_1, then its logo_image_tag. The result may still be empty.
     */
    private static String getModelLogoUrl(String topLevelCategoryId, String logoUrl){
        logoUrl = StringUtil.isEmpty(logoUrl) ? TopLevelCategoryUtils.getTopLevelCategoryImageURL(topLevelCategoryId, "icon_1") : logoUrl;
        logoUrl = StringUtil.isEmpty(logoUrl) ? TopLevelCategoryUtils.getTopLevelCategoryImageURL(topLevelCategoryId, "logo_image_tag") : logoUrl;

        return logoUrl;
    }

    /**
     * A non-empty logoUrl is returned untouched. The show-category and top-level steps are nested
     * inside the channel check, so they run only when the channel is found and has neither icon_1
     * nor logo_image_tag.
     */
    private static String getProgramLogoUrl(String channelId, APCategory showCategory, String logoUrl){
        if(StringUtil.isEmpty(logoUrl)) {
            APChannel channel = getChannelById(channelId);
            if(channel != null){
                logoUrl = imageLogoURLString(channel);
                if(StringUtil.isEmpty(logoUrl) && showCategory != null){
                    logoUrl = imageLogoURLString(showCategory);
                    if (StringUtil.isEmpty(logoUrl)) {
                        logoUrl = TopLevelCategoryUtils.getTopLevelCategoryImageURL(showCategory.getTopLevelCategoryId(), "icon_1");
                        logoUrl = StringUtil.isEmpty(logoUrl) ? TopLevelCategoryUtils.getTopLevelCategoryImageURL(showCategory.getTopLevelCategoryId(), "logo_image_tag") : logoUrl;
                    }
                }
            }
        }

        return logoUrl;
    }

    /**
     * Tries icon_1 then logo_image_tag; returns null for a null model.
     */
    private static String imageLogoURLString(APModel model){
        String imageUrl = null;
        if(model != null){
            imageUrl = model.getImage_json("icon_1");
            imageUrl = StringUtil.isEmpty(imageUrl) ? model.getImage_json("logo_image_tag") : imageUrl;
        }
        return imageUrl;
    }

    /**
     * With overrideWithChannel true, the id is looked up as a channel id, and program callers pass
     * channel ids here. With false, it goes to TopLevelCategoryUtils as a top-level category id.
     * The result is null when no channel matches.
     */
    private static String getChannelLogoURL(String topLevelCategoryId, boolean overrideWithChannel){
        String imageUrl = null;

        if (overrideWithChannel) {
            APChannel channel = getChannelById(topLevelCategoryId);
            if(channel != null){
                //Gets the thumbnail
                imageUrl = channel.getImage_json("channel_logo_thumbnail");
            }

        } else {
            imageUrl = TopLevelCategoryUtils.getTopLevelCategoryImageURL(topLevelCategoryId);
        }

        return imageUrl;
    }

    /**
     * Tries the channel's requested key, then image_base, then channel_smartphone_epg. Returns ""
     * when the channel is unknown or none of these is set.
     */
    private static String getChannelImageUrl(String channelId, String imageKey){
        String imageUrl = "";
        APChannel channel = getChannelById(channelId);
        if(channel != null){
            if (!StringUtil.isEmpty(channel.getImage_json(imageKey))) {

                imageUrl = channel.getImage_json(imageKey);
            } else if (!StringUtil.isEmpty(channel.getImage_json("image_base"))) {

                imageUrl = channel.getImage_json("image_base");
            } else if ((!StringUtil.isEmpty(channel.getImage_json("channel_smartphone_epg")))) {

                imageUrl = channel.getImage_json("channel_smartphone_epg");
            }
        }

        return imageUrl;
    }

    /**
     * Linear scan of the account's channels, matching ids ignoring case and stopping at the first
     * match. The scan needs AppData.getAPAccount() to be non-null and returns null when nothing
     * matches; a null channelId never matches.
     */
    private static APChannel getChannelById(String channelId){
        APChannel channel = null;
        for (APChannel chan : AppData.getAPAccount().getChannels()) {
            if (chan.getId().equalsIgnoreCase(channelId)) {
                channel = chan;
                break;
            }
        }

        return channel;
    }

    private static DateUtil.ProgramState getProgramState(APProgram program){
        return DateUtil.getProgramState(program);
    }

    /**
     * FUTURE programs show a formatted start date, with the within-7-days flag passed to the
     * formatter so that near dates can be shown differently. ON_AIR and ENDED programs show
     * localized texts. Any other state leaves "".
     */
    private static String createBroadcastTimeString(APProgram program) {
        String broadcastTime = "";

        DateUtil.ProgramState programState = getProgramState(program);

        switch (programState) {
            case FUTURE:
                long startDateMillis = DateUtil.getServerDateAsLong(program.getStarts_at());

                boolean nextWeek = GenericDateUtil.isProgramWithinXDays(program, 7);

                broadcastTime = GenericDateUtil.parseProgramDate(startDateMillis, nextWeek);

                break;
            case ON_AIR:
                broadcastTime = StringUtil.getTextFromKey("program_now");
                break;
            case ENDED:

                broadcastTime = StringUtil.getTextFromKey("program_ended");
                break;
            default:
                break;
        }

        return broadcastTime;
    }

    /**
     * Expects a holder that carries the "cell program state" extension, as program holders and
     * Atom program holders do, since equals is called on that value.
     */
    public static boolean isFutureProgram(ImageLoader.ImageHolder holder) {


        if(holder.getExtension("cell program state").equals(DateUtil.ProgramState.FUTURE.toString())){
            return true;
        } else {
            return false;
        }

    }

    /**
     * Same contract as isFutureProgram, but tests for ON_AIR.
     */
    public static boolean isProgramOnAir(ImageLoader.ImageHolder holder) {

        if(holder.getExtension("cell program state").equals(DateUtil.ProgramState.ON_AIR.toString())){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Boolean.parseBoolean gives false for an absent (null) value and for anything but "true" in
     * any case, so only an explicit true marks a program as set live.
     */
    public static boolean isProgramSetLive(ImageLoader.ImageHolder holder) {
        return Boolean.parseBoolean(holder.getExtension("cell program is set as live"));
    }

    /**
     * Creates an imageHolder list for the entries in an AtomFeed.
     */
    public static List<ImageLoader.ImageHolder> createAtomFeedImageHolders(APAtomFeed atomFeed, String[] imageKeys) {
        // Delegates with no component metadata, so ImageKeys falls back to the positional keys.
        return createAtomFeedImageHolders(atomFeed, null, imageKeys);
    }

    /**
     * Each entry is mutated to record the feed id as its container. Entries whose type has no cell
     * mapping are skipped, and positions count only the kept entries. For example, [ARTICLE,
     * unmapped, VIDEO] yields positions 0 and 1.
     */
    public static List<ImageLoader.ImageHolder> createAtomFeedImageHolders(APAtomFeed atomFeed, ComponentMetaData model, String[] imageKeys) {
        List<ImageLoader.ImageHolder> list = new ArrayList<>();
        if(atomFeed != null) {
            int nextOrder = 0;
            for (final APAtomEntry entry : atomFeed.getEntries()) {
                entry.setContainerId(atomFeed.getId());
                if(getAtomCellType(entry.getType()) != null) {
                    ImageLoader.ImageHolder holder = createAtomEntryImageHolder(entry, model, imageKeys);
                    if (entry instanceof  APAtomFeed) {
                        holder.setExtension("header data source type", DataSourceType.ATOM_FEED.name());
                        APAtomFeed feedModel = (APAtomFeed)entry;
                        String screenId = feedModel.getScreenId();
                        // A nested feed without its own screen id takes the target screen of the
                        // component at the same position. nextOrder is read here before the
                        // increment below, so it matches this holder's position.
                        holder.setExtension("cell_screen_id", StringUtil.isEmpty(screenId) ? getTargetedScreen(model, nextOrder) : screenId);
                    }
                    holder.setPosition(nextOrder++);
                    list.add(holder);
                }
            }
        }

        return list;
    }

    /**
     * Returns null when there is no model or when the model has no component at that index, for
     * example position 3 with only 2 components.
     */
    private static String getTargetedScreen(ComponentMetaData model, int position){
        String screenId = null;

        if(model != null && model.getComponents().size() > position) {
            ComponentMetaData cell = model.getComponents().get(position);
            screenId = cell.getTargetScreen();
        }

        return screenId;
    }


    /**
     * The entry's type must map to a cell type: the Atom-feed loop skips unmapped entries and the
     * Atom header path defaults the type to FEED, because the name() calls below would fail on
     * null.
     */
    public static ImageLoader.ImageHolder createAtomEntryImageHolder(final APAtomEntry item, ComponentMetaData model, String ... imageKeys){
        ImageKeys atomEntryImageKeys = ImageKeys.getImageKeys(model, getAtomCellType(item.getType()), imageKeys);
        String primaryImageUrl = getImageUrl(item, atomEntryImageKeys.holderImageKey);
        String promoVideoUrl = getPromoVideoUrl(item);
        String iconUrl = getIconUrl(item);

        Map<String, String> imagesMap = new HashMap<>();

        // Every requested key goes through the full getImageUrl media fallback chain, so the map
        // holds the same kind of resolved values as the primary URL.
        for(String imageKey : imageKeys) {
            imagesMap.put(imageKey, getImageUrl(item, imageKey));
        }

        ImageLoader.ImageHolder holder = new ImageLoader.ImageHolder(item.getTitle(), item.getId() , primaryImageUrl);

        holder.setExtension("images_json_list_key", SerializationUtils.toJson(imagesMap));
        holder.setExtension("images_json_hashmap_key", item.getImages_json());

        // Optional extensions (promo video, color, web URL, icon, link data) are set only when the
        // entry has them, so holders from entries without them simply lack those keys.
        if(promoVideoUrl != null){
            holder.setExtension("promo_video", promoVideoUrl);
        }
        holder.setExtension("cell description", item.getSummary());
        holder.setExtension("cell_atom_published_date", item.getPublished());
        holder.setExtension("cell_atom_updated_date", item.getUpdated());

        if (item.getContent() != null) {
            holder.setExtension("atom content src key", item.getContent().src);
        }
        holder.setExtension("cell type", getAtomCellType(item.getType()).name());
        holder.setExtension("cell atom share url key", item.getShareUrl());
        holder.setExtension("atom_feed_name_key", item.getAtomFeedName());

        holder.setExtension("show_lock_indicator_key",String.valueOf(getLockIndicatorKey(item, LoginManager.getLoginPlugin())));

        // The color is stored under two keys so that generic and category-specific consumers both
        // find it.
        if (item.getExtension("color", String.class) != null) {
            holder.setExtension("generic cms color", item.getExtension("color", String.class));
            holder.setExtension("category_color", item.getExtension("color", String.class));
        }

        if (item.getExtension("web_url", String.class) != null) {
            holder.setExtension("web_url", item.getExtension("web_url", String.class));
        }

        if (iconUrl != null) {
            holder.setExtension("icon logo image", iconUrl);
        }

        if (model != null) {
            holder.setExtension("cell_is_clickable", String.valueOf(model.isClickable()));
        }

        if (item.getLink() != null) {
            holder.setExtension("atom entry link", item.getLink().getHref());
            holder.setExtension("cell link orientation", item.getLink().getLinkOrientation());
            holder.setExtension("is_zoom_enabled", item.getLink().isZoomEnabled() + "");
        }

        holder.setSerializable("model_key" , item , item.getClass().getName());

        // For program entries, a temporary APProgram carrying only the start and end times is
        // built so that the shared DateUtil state and broadcast-time logic can be reused for Atom
        // data.
        if (CellItemType.PROGRAM.equals(getAtomCellType(item.getType()))) {
            holder.setExtension("cell program start", stringifyExtension(item.getExtensions().get("start_time")));
            holder.setExtension("cell program end", stringifyExtension(item.getExtensions().get("end_time")));

            APProgram program = new APProgram();
            program.setStarts_at(stringifyExtension(item.getExtensions().get("start_time")));
            program.setEnds_at(stringifyExtension(item.getExtensions().get("end_time")));

            String channelId = "";
            if (item.getExtensions().get("calletro_channel_id") != null) {
                // The channel id extension may be numeric text. For example, "12.0" parses to 12.0
                // and becomes "12", so it can match channel ids in getChannelById. A missing
                // extension leaves channelId as "".
                channelId = convertToIntString(stringifyExtension(item.getExtensions().get("calletro_channel_id")));
            }

            holder.setExtension("cell program time", createBroadcastTimeString(program));
            holder.setExtension("cell program state", getProgramState(program).toString());
            holder.setExtension("top level category logo image" , getChannelLogoURL(channelId, true));

            holder.setExtension("cell show name", item.getSummary());

            // Without an explicit is_live extension, Atom program entries are treated as live by
            // default.
            if (item.getExtensions().get("is_live") != null) {
                holder.setExtension("cell program is set as live", item.getExtensions().get("is_live").toString());
            } else {
                holder.setExtension("cell program is set as live", String.valueOf(true));
            }

            holder.setExtension("cell program channel id", channelId);

            holder.setExtension("program_item_should_play", AppData.getProperty("alarmManegerNotificationToPlayChannel"));
            holder.setExtension("program_item_channel_id", channelId);
        }

        if (CellItemType.ATOM_CHANNEL.equals(getAtomCellType(item.getType()))) {
            // A missing channel id extension becomes "" through stringifyExtension, which fails to
            // parse, so convertToIntString returns "".
            holder.setExtension("cell_channel_channel_id", convertToIntString(stringifyExtension(item.getExtensions().get("calletro_channel_id"))));
        }

        // The promotion names are set only when non-empty, so an empty value never produces these
        // keys.
        if(item.getPromotionName() != null && StringUtil.isNotEmpty(item.getPromotionName())) {
            holder.setExtension("cell promotion", item.getPromotionName());
        }
        if(item.getSubPromotionName() != null && StringUtil.isNotEmpty(item.getSubPromotionName())) {
            holder.setExtension("cell subpromotion", item.getSubPromotionName());
        }

        holder.setExtension("author_name", item.getAuthor());
        holder.setCategory(item.getCategory());

        // The section value is cast to String, so a non-String section extension would fail here.
        if(item.getExtensions() != null && item.getExtensions().containsKey("section")){
            holder.setExtension("section", (String) item.getExtensions().get("section"));
        }

        if(item.getExtensions() != null && item.getExtensions().containsKey("is_highlight")){
            holder.setExtension("is_highlight", stringifyExtension(item.getExtensions().get("is_highlight")));
        }

        return holder;
    }

    /**
     * Parses with US number rules ('.' as the decimal mark and ',' for grouping), then truncates
     * toward zero. For example, "1,234.9" gives 1234.9, which becomes "1234". Unparseable input
     * prints the stack trace and returns "".
     */
    static String convertToIntString(String locationString) {
        try {
            Number parsed = NumberFormat.getInstance(Locale.US).parse(locationString);
            return String.valueOf(parsed.intValue());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Null becomes "", so extension values never store null from here.
     */
    private static String stringifyExtension(Object object) {
        String string = "";
        if (object != null) {
            string = object.toString();
        }
        return string;
    }


    /**
     * Returns the src of the first media item keyed "promo_video" (ignoring case) inside a group
     * of type "video", or null. Every group must have a non-null type.
     */
    private static String getPromoVideoUrl(APAtomEntry atomEntry) {
        if(atomEntry.getMediaGroups() != null) {

            for (APAtomEntry.MediaGroup group : atomEntry.getMediaGroups()) {

                if (group.type.equalsIgnoreCase("video")) {

                    for (APAtomEntry.MediaItem mediaItem : group.mediaItems) {

                        if ("promo_video".equalsIgnoreCase(mediaItem.key)) {
                            return mediaItem.src;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Same search as getPromoVideoUrl, but for the "icon_1" item of an "image" group; returns null
     * when absent.
     */
    private static String getIconUrl(APAtomEntry atomEntry) {
        if (atomEntry.getMediaGroups() != null) {
            for (APAtomEntry.MediaGroup group : atomEntry.getMediaGroups()) {

                if (group.type.equalsIgnoreCase("image")) {

                    for (APAtomEntry.MediaItem mediaItem : group.mediaItems) {

                        if ("icon_1".equalsIgnoreCase(mediaItem.key)) {
                            return mediaItem.src;
                        }
                    }
                }
            }
        }

        return null;
    }

    private static String getImageUrl(APAtomEntry atomEntry, String imageKey) {

        /*
        try to grab the desired image content (media hierarchy: image/image)
         */
        MediaItemIdentifier.Builder builder = new MediaItemIdentifier.Builder();
        builder.setForm("image").setGroupType("image").setKey(imageKey);
        String imageUrl = atomEntry.getMediaUrl(builder.build());

        // The builder is reused, so the thumbnail lookup keeps form "image" and the requested key
        // becomes a thumbnail scale name. For example, key "large" looks for a thumbnail scaled
        // "large".
        if (StringUtil.isEmpty(imageUrl)) {

        /*
        try to grab the desired image content from thumbnails
         */
            builder.setGroupType("thumbnail").setKey(null).setScale(imageKey);
            imageUrl = atomEntry.getMediaUrl(builder.build());


            if (StringUtil.isEmpty(imageUrl)) {

                builder.setScale("large");
                imageUrl = atomEntry.getMediaUrl(builder.build());
            }

            // A fresh builder drops the scale left from the thumbnail attempts before looking for
            // the full-size image_base.
            if (StringUtil.isEmpty(imageUrl)) {

        /*
        try to fallback to the default image, full size
         */
                builder = new MediaItemIdentifier.Builder();
                builder.setForm("image").setGroupType("image").setKey("image_base");
                imageUrl = atomEntry.getMediaUrl(builder.build());
            }

            // Clearing the key on the image_base builder asks for an image/image item with any
            // key, which is the last resort; the result may still be empty.
            if (StringUtil.isEmpty(imageUrl)) {

        /*
        fallback to anything we can possible find
         */
                builder.setKey(null);
                imageUrl = atomEntry.getMediaUrl(builder.build());
            }
        }

        return imageUrl;
    }

    /**
     * entryType must be non-null, since a switch on a null enum throws NullPointerException. Types
     * not listed return null, which createAtomFeedImageHolders uses to skip entries. PROGRAM maps
     * to the plain PROGRAM cell type, which drives the program branch in
     * createAtomEntryImageHolder.
     */
    public static CellItemType getAtomCellType(APAtomEntry.Type entryType) {
        CellItemType cellType = null;

        switch (entryType) {
            case ARTICLE:
                cellType = CellItemType.ATOM_ARTICLE;
                break;
            case VIDEO:
                cellType = CellItemType.ATOM_VIDEO;
                break;
            case IMAGE_GALLERY:
                cellType = CellItemType.ATOM_PHOTO_GALLERY;
                break;
            case IMAGE:
                cellType = CellItemType.ATOM_PHOTO;
                break;
            case LINK:
                cellType = CellItemType.ATOM_LINK;
                break;
            case PLAYLIST:
                cellType = CellItemType.ATOM_PLAYLIST;
                break;
            case FEED:
                cellType = CellItemType.ATOM_FEED;
                break;
            case PROGRAM:
                cellType = CellItemType.PROGRAM;
                break;
            case CHANNEL:
                cellType = CellItemType.ATOM_CHANNEL;
                break;
            case AUDIO:
                cellType = CellItemType.ATOM_AUDIO;
                break;
            default:
                break;
        }
        return cellType;
    }

    @Deprecated
    public static ImageLoader.ImageHolder createHeaderHolder(String headerTitle, ComponentHeaderMetaData data){
        // Produces a title-only header cell with no id, no URL and no use of the header metadata.
        ImageLoader.ImageHolder holder = new ImageLoader.ImageHolder(headerTitle, null, null);
        holder.setExtension("cell type", CellItemType.HEADER.name());

        return holder;
    }

    /**
     * apModel must be an APCategory or an APCollection, since anything else fails the cast. model
     * must be non-null because its header and title are read. The normal builder runs first, and
     * its title and cell type are then replaced so the cell renders as a header.
     */
    public static ImageLoader.ImageHolder createHeaderHolder(ComponentMetaData model, APModel apModel, String[] imageKeys){
        String title = getHeaderTitle(model, apModel);

        ComponentHeaderMetaData header = model.getHeader();
        APModel dataSourceModel = apModel;
        ImageLoader.ImageHolder headerHolder = createImageHolder(dataSourceModel instanceof APCategory ? (APCategory) dataSourceModel : (APCollection) dataSourceModel, model, imageKeys);
        headerHolder.setTitle(title);
        headerHolder.setExtension("cell type", CellItemType.HEADER.name());

        return headerHolder;
    }

    /**
     * Precedence: the component title, then the model's promotion title, then its name.
     */
    private static String getHeaderTitle(ComponentMetaData model, APModel innerModel){
        String title = StringUtil.isNotEmpty(model.getTitle()) ?  model.getTitle() : (StringUtil.isNotEmpty(innerModel.getPromotion_title()) ? innerModel.getPromotion_title() : innerModel.getName());

        return title;
    }

    /**
     * The feed object is mutated in place. A missing title is filled from the component, and a
     * missing type is set to FEED so that getAtomCellType maps it instead of returning null inside
     * createAtomEntryImageHolder.
     */
    public static ImageLoader.ImageHolder createHeaderHolder(ComponentMetaData model, APAtomFeed apModel, String[] imageKeys){
        APAtomFeed headerModel = apModel;

        if (StringUtil.isEmpty(headerModel.getTitle())) {
            headerModel.setTitle(model.getTitle());
        }
        if (headerModel.getType() == null) {
            headerModel.setType(APAtomEntry.Type.FEED.toString());
        }

        ImageLoader.ImageHolder headerHolder = createAtomEntryImageHolder(headerModel, model, imageKeys);
        String headerActionUrl = headerModel.getExtension("header_action_url", String.class);
        // The header action URL is copied only when non-empty; the cell type is then forced to
        // HEADER over the Atom-derived one.
        if(StringUtil.isNotEmpty(headerActionUrl)) {
            headerHolder.setExtension("header_action_url", headerActionUrl);
        }
        headerHolder.setExtension("cell type", CellItemType.HEADER.name());

        return headerHolder;
    }


    /**
     * Item lists get the image keys and URLs, promotions, clickability and the source model. The
     * primary URL is a raw lookup with only the opt-in image_base retry.
     */
    private static ImageLoader.ImageHolder createItemListHolder(APItemListCollection collection, ComponentMetaData model, String [] imageKeys){

        ImageKeys itemListImageKeys = ImageKeys.getImageKeys(model, CellItemType.ITEM_LIST, imageKeys);
        String primaryImageUrl = collection.getImage_json(itemListImageKeys.holderImageKey);
        primaryImageUrl = StringUtil.isNotEmpty(primaryImageUrl) ? primaryImageUrl : (model != null && model.useImageBaseFallback() ? collection.getImage_json("image_base") : "");

        String secondImageUrl = collection.getImage_json(itemListImageKeys.secondImageKey);
        String thirdImageUrl = collection.getImage_json(itemListImageKeys.thirdImageKey);

        ImageLoader.ImageHolder holder = new ImageLoader.ImageHolder(collection.getName(), collection.getId(), primaryImageUrl);
        holder.setExtension("cell_second_image_url", secondImageUrl);
        holder.setExtension("cell_third_image_url", thirdImageUrl);
        holder.setExtension("cell type", CellItemType.ITEM_LIST.name());
        holder.setExtension("cell promotion", collection.getPromotionName());
        holder.setExtension("cell subpromotion", collection.getSubPromotionName());
        holder.setExtension("images_json_hashmap_key", collection.getImages_json());
        if (model != null) {
            holder.setExtension("cell_is_clickable", String.valueOf(model.isClickable()));
        }
        holder.setSerializable("model_key" , collection , collection.getClass().getName());
        return holder;
    }

    /**
     * As with categories, the URL is set after the image keys are resolved for the COLLECTION
     * type, so the constructor receives null. The primary URL uses getAPModelImageUrl's image_base
     * and large_thumbnail chain.
     */
    public static ImageLoader.ImageHolder createCollectionHolder(APCollection collection, ComponentMetaData model, String ... imageKeys) {

        CellItemType cellType = CellItemType.COLLECTION;

        ImageLoader.ImageHolder holder = new ImageLoader.ImageHolder(collection.getName(), collection.getId(), null);
        holder.setExtension("cell_screen_id", collection.getScreenId());
        holder.setExtension("header data source type", DataSourceType.COLLECTION.name());
        holder.setExtension("cell type", cellType.name());
        holder.setExtension("cell promotion", collection.getPromotionName());
        holder.setExtension("cell subpromotion", collection.getSubPromotionName());
        holder.setExtension("images_json_hashmap_key", collection.getImages_json());

        ImageKeys collectionImageKeys = ImageKeys.getImageKeys(model, cellType, imageKeys);
        String primaryImageUrl = getAPModelImageUrl(collection, collectionImageKeys.holderImageKey);
        primaryImageUrl = StringUtil.isNotEmpty(primaryImageUrl) ? primaryImageUrl : (model != null && model.useImageBaseFallback() ? getAPModelImageUrl(collection, "image_base") : "");

        String secondImageUrl = collection.getImage_json(collectionImageKeys.secondImageKey);
        String thirdImageUrl = collection.getImage_json(collectionImageKeys.thirdImageKey);

        holder.setUrl(primaryImageUrl);

        holder.setExtension("cell_second_image_url", secondImageUrl);
        holder.setExtension("cell_third_image_url", thirdImageUrl);
        holder.setExtension("cell type", cellType.name());

        // Requested keys map to raw collection values, with no fallback per key.
        Map<String, String> imagesMap = new HashMap<String, String>();

        for(int i = 0; i < imageKeys.length; i++) {
            imagesMap.put(imageKeys[i], collection.getImage_json(imageKeys[i]));
        }

        holder.setExtension("images_json_list_key", SerializationUtils.toJson(imagesMap));
        holder.setExtension("cell description", collection.getDescription());
        holder.setExtension("category ui_tag", collection.getUi_tag());
        holder.setExtension("generic cms color", collection.getColor());

        if(model != null) {
            holder.setExtension("cell_is_clickable", String.valueOf(model.isClickable()));
            if(StringUtil.isNotEmpty(model.getAnalyticsScreenName())){
                holder.setExtension("analytics_screen_name", model.getAnalyticsScreenName());
            }
        }
        holder.setSerializable("model_key", collection, collection.getClass().getName());
        return holder;
    }

    /**
     * Broadcaster cells use the broadcaster's locale string as their id and carry no image URL. A
     * null list gives an empty result.
     */
    public static ArrayList<ImageLoader.ImageHolder> createBroadcasterImageHolders(List<APBroadcaster> broadcasters) {

        ArrayList<ImageLoader.ImageHolder> holders = new ArrayList<ImageLoader.ImageHolder>();

        if(broadcasters != null) {
            for(APBroadcaster broadcaster: broadcasters) {
                ImageLoader.ImageHolder holder = new ImageLoader.ImageHolder(broadcaster.getName() , BroadcastersUtil.localeStringForBroadcaster(broadcaster) , "");
                holder.setExtension("cell type", CellItemType.BROADCASTER.name());
                holder.setSerializable("model_key" , broadcaster , broadcaster.getClass().getName());
                holders.add(holder);
            }
        }

        return holders;
    }

    /**
     * Builders store name() under "cell type", so valueOf round-trips it. An absent or unknown
     * value makes valueOf throw instead of returning a default.
     */
    public static CellItemType getCellType(ImageLoader.ImageHolder holder) {
        return CellItemType.valueOf(holder.getExtension("cell type"));
    }

    /**
     * Holds the three image-json keys a cell uses (primary, second, third); each defaults to ""
     * when not resolved.
     */
    private static class ImageKeys {

        public String holderImageKey, secondImageKey, thirdImageKey;

        public ImageKeys() {
            holderImageKey = secondImageKey = thirdImageKey = "";
        }

        /**
         * Non-null component metadata wins completely, and the positional keys are then ignored
         * even if given. Otherwise the first three positional keys fill the slots in order. For
         * example, ("thumb", "wide") gives primary "thumb", second "wide" and third "", and no
         * keys leaves all three as "".
         */
        public static ImageKeys getImageKeys(ComponentMetaData model, CellItemType type, String ... oldMechanismImageKeys) {
            ImageKeys imageKeys = new ImageKeys();

            if(model != null) {
                imageKeys.holderImageKey = ComponentsUtil.getComponentImageJsonKey(type, model);
                imageKeys.secondImageKey = ComponentsUtil.getSecondImageJsonKey(type, model);
                imageKeys.thirdImageKey = ComponentsUtil.getThirdImageJsonKey(type, model);
            } else if(oldMechanismImageKeys.length > 0) {
                imageKeys.holderImageKey = oldMechanismImageKeys[0];
                if(oldMechanismImageKeys.length > 1) {
                    imageKeys.secondImageKey = oldMechanismImageKeys[1];
                    if(oldMechanismImageKeys.length > 2){
                        imageKeys.thirdImageKey = oldMechanismImageKeys[2];
                    }
                }
            }

            return imageKeys;
        }
    }
}
