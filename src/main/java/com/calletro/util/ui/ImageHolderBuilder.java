/*
 * Static helpers that turn catalog models (categories, VOD items, programs, feeds) into
 * ImageHolder objects for image lists. Each holder carries a name, an id and an image URL, plus
 * string extensions stored under the key constants declared here. Parallel methods build plain
 * id/title/description/imageUrl maps for simple adapters. The accessor methods read particular
 * extensions back, so a key a builder writes must match the key a reader uses. The image URL is
 * chosen through an attribute name passed to the model's image lookup, and null input lists give
 * empty results rather than null.
 */
package com.calletro.util.ui;

import com.calletro.activities.OrientedWebView;
import com.calletro.loader.image.ImageLoader.ImageHolder;
import com.calletro.model.APCategory;
import com.calletro.model.APProgram;
import com.calletro.model.APVodItem;
import com.calletro.stars.commons.model.APFeed;
import com.calletro.util.AppData;
import com.calletro.util.StringUtil;
import com.calletro.util.serialization.SerializationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Builds {@link ImageHolder} objects from categories, vodItems, programs ...
 */
public class ImageHolderBuilder {

	public static final String TYPE_KEY = "widgetType";
	public static final String CATEGORY_DESCRIPTION_KEY = "categeryDescription";
	public static final String VOD_ITEM_DESCRIPTION_KEY = "vodItemDescription";
	public static final String VOD_ITEM_SHOW_KEY = "vodItemShowName";
	/**
	 * Holds the same string as VOD_ITEM_SHOW_KEY, so both constants address one and the same
	 * extension.
	 */
	public static final String VOD_ITEM_SHOW_NAME_KEY = "vodItemShowName";
	public static final String UI_TAG_KEY = "uiTag";
	public static final String LINK_ORIENTATION = "orientation";
	public static final String LINK_URL_KEY = "linkUrl";
	public static final String LINK_ZOOM_ENABLED_KEY = "is_zoom_enabled";
	public static final String UGC_HTML_KEY = "ugcHtml";
	public static final String VOD_ITEM_SHOW_ID_KEY = "vodItemShowIDKey";
	public static final String VOD_ITEM_ORDER_DATE_KEY = "vodOrderDate";
	public static final String VOD_ITEM_IS_FREE_KEY = "isFree";
	public static final String VOD_ITEM_CATEGORY_ID_KEY = "vodItemSeasonIDKey";
	/**
	 * The private CELL_ keys are written only by createVodImageHolder in this class.
	 */
	private static final String CELL_SHOW_ID = "cell show id";

	private static final String CELL_PROMOTION = "cell promotion";
	private static final String CELL_SHOW_NAME = "cell show name";
	private static final String CELL_TYPE = "cell type";
	private static final String CELL_DESCRIPTION = "cell description";
	private static final String CELL_FREE_INDICATOR_KEY = "vod_free_indicator_key";
	private static final String CELL_CMS_COLOR = "generic cms color";
	private static final String CELL_PARENT_ID = "cell parent category id";
	public static final String MODEL_KEY = "model_key";

	private static final String CELL_SUBPROMOTION = "cell subpromotion";
	public static final String CELL_SHOW_ID_EXTENSION_KEY = "cell_show_id_extension_key";
	public static final String CELL_SHOW_NAME_EXTENSION_KEY = "cell_show_name_extension_key";
	public static final String ATOM_PROGRAM_ITEM_IS_LIVE_KEY = "is_live";
	public static final String ATOM_PROGRAM_ITEM_END_TIME_KEY = "end_time";
	public static final String ATOM_PROGRAM_ITEM_START_TIME_KEY = "start_time";
	public static final String ATOM_CALLETRO_CHANNEL_ID = "calletro_channel_id";
	public static final String PROGRAM_ITEM_DESCRIPTION_KEY = "program_description";
	public static final String PROGRAM_ITEM_CHANNEL_ID = "program_item_channel_id";
	public static final String PROGRAM_ITEM_IS_LIVE_KEY = "program_is_live";
	public static final String PROGRAM_ITEM_SHOULD_PLAY = "program_item_should_play";
	public static final String PROGRAM_ITEM_START_TIME_KEY = "program_start_at";
	public static final String PROGRAM_ITEM_END_TIME_KEY = "program_end_at";

	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String IS_PUBLIC = "is_public";
	public static final String WELCOME_TEXT = "welcome_text";
	public static final String FEED_TAG = "feed_tag";
	public static final String DESCRIPTION = "description";
	public static final String FEED_IMAGE = "feed_image";
	public static final String TITLE = "title";
	public static final String DURATION = "duration";
	public static final String IMAGE_URL = "imageUrl";
	public static final String URL_TYPE = "url";
	public static final String UNREAD_MSGS = "unread_msgs";
	public static final String LAST_MESSAGE_RECIEVED_TIMESTAMP = "last_message_recieved";
	
	/**
	 * Decides whether program holders get a PROGRAM_ITEM_SHOULD_PLAY extension. NONE adds none,
	 * LIVE_ONLY copies the program's live flag, and ALL sets it to "true".
	 */
	public enum ReminderHandlerType {
		NONE, LIVE_ONLY, ALL
	};

	/**
	 * Creates an {@link ImageHolder} array from a list of {@link APCategory} objects.
	 */
	public static ArrayList<ImageHolder> getCategoryImageHolders(List<APCategory> categories, String attribute) {
		ArrayList<ImageHolder> imageHolders = new ArrayList<ImageHolder>();
		if (categories != null) {
			for (APCategory category : categories) {
				ImageHolder imageHolder = new ImageHolder(category.getName(), category.getId(),
				    category.getImage_json(attribute));
				imageHolder.setExtension(CATEGORY_DESCRIPTION_KEY, category.getDescription());
				// TYPE_KEY first takes the widget type, which isUgcCategory compares against. For
				// link categories it is overwritten below with URL_TYPE, which isUrlCategory
				// checks.
				imageHolder.setExtension(TYPE_KEY, category.getWidget_type());
				imageHolder.setExtension(UI_TAG_KEY, category.getUi_tag());
				if (category.isLink()) {
					imageHolder.setExtension(TYPE_KEY, URL_TYPE);
					imageHolder.setExtension(LINK_URL_KEY, category.getLink_url());
					// Stored as a string so that getLinkOrientation can turn it back into the
					// enum.
					imageHolder.setExtension(LINK_ORIENTATION, category.getLinkOrientation()
					    .toString());
					boolean zoomEnabled = category.getLink().isZoomEnabled();
					// Zoom support is stored as the text "true" or "false".
					imageHolder.setExtension(LINK_ZOOM_ENABLED_KEY, Boolean.toString(zoomEnabled));
				}
				if (category.isUgc()) {
					String ugcHTMLString = category.getUgc_html();
					// UGC HTML is stored only when non-empty. A UGC category without HTML
					// therefore gets no UGC_HTML_KEY extension at all.
					if (!StringUtil.isEmpty(ugcHTMLString)) {
						imageHolder.setExtension(UGC_HTML_KEY, ugcHTMLString);
					}
				}
				imageHolders.add(imageHolder);
			}
		}

		return imageHolders;
	}

	/**
	 * Creates a list of {@link Map<String, String>}s with the categories section of the data provided in categories.
	 * 
	 * @param categories
	 *            The {@link APCategory} objects used to generate the {@link Map}s
	 * @param attribute
	 *            The image attribute of the categories to use
	 * @return The list of {@link Map}s with the categories data
	 */
	public static ArrayList<HashMap<String, String>> getCategoryDataMap(List<APCategory> categories, String attribute) {
		// Never returns null: a null list yields an empty list. Otherwise the capacity is sized to
		// the input, with one map per category.
		ArrayList<HashMap<String, String>> data = null;
		if (categories != null) {
			data = new ArrayList<HashMap<String, String>>(categories.size());
			for (APCategory category : categories) {
				HashMap<String, String> cMap = new HashMap<String, String>();
				cMap.put(ID, category.getId());
				cMap.put(TITLE, category.getName());
				cMap.put(DESCRIPTION, category.getDescription());
				cMap.put(IMAGE_URL, category.getImage_json(attribute));
				data.add(cMap);
			}
		}
		else {
			data = new ArrayList<HashMap<String, String>>(0);
		}

		return data;
	}

	/**
	 * get Link Url from the extensions
	 */
	public static String getLinkUrl(ImageHolder imageHolder) {
		return imageHolder.getExtension(LINK_URL_KEY);
	}

	/**
	 * get UGC html from the extensions
	 */
	public static String getUGCHtml(ImageHolder imageHolder) {
		return imageHolder.getExtension(UGC_HTML_KEY);
	}

	/**
	 * get Link orientation from the extensions
	 */
	public static OrientedWebView.Orientation getLinkOrientation(ImageHolder imageHolder) {
		// valueOf needs the exact name written by getCategoryImageHolders, which only link
		// categories receive. Call this only for holders that isUrlCategory accepts, since a
		// missing or unknown name makes valueOf throw.
		return OrientedWebView.Orientation.valueOf(imageHolder.getExtension(LINK_ORIENTATION));
	}

	/**
	 * get uitag for category.
	 */
	public static String getUiTag(ImageHolder imageHolder) {
		return imageHolder.getExtension(UI_TAG_KEY);
	}

	/**
	 * check if a specific section is UGC, by looking at the extension
	 */
	public static boolean isUgcCategory(ImageHolder imageHolder) {
		// Case-sensitive match on the widget type. A link category never matches, because its type
		// was replaced with URL_TYPE.
		return "UGC".equals(imageHolder.getExtension(TYPE_KEY));
	}

	/**
	 * check if a specific section is a url link, by looking at the extension
	 */
	public static boolean isUrlCategory(ImageHolder imageHolder) {
		return URL_TYPE.equals(imageHolder.getExtension(TYPE_KEY));
	}

	/**
	 * Creates an {@link ImageHolder} array from a list of {@link APVodItem} objects.
	 */
	public static ArrayList<ImageHolder> getVodItemImageHolders(List<APVodItem> vodItems, String attribute) {
		ArrayList<ImageHolder> imageHolders = new ArrayList<ImageHolder>();

		if (vodItems != null) {
			for (APVodItem vodItem : vodItems) {
				ImageHolder imageHolder = new ImageHolder(vodItem.getTitle(), vodItem.getId(),
				    vodItem.getImage_json(attribute));
				imageHolder.setExtension(VOD_ITEM_DESCRIPTION_KEY, vodItem.getSummary());
				imageHolder.setExtension(VOD_ITEM_SHOW_KEY, vodItem.getShow_name());
				imageHolder.setExtension(VOD_ITEM_SHOW_ID_KEY, vodItem.getShow_category_id());
				// The free flag goes in as the string "true" or "false".
				imageHolder.setExtension(VOD_ITEM_IS_FREE_KEY, String.valueOf(vodItem.isFree()));
				imageHolder.setExtension(VOD_ITEM_ORDER_DATE_KEY, vodItem.getOrder_date());
				imageHolder.setExtension(VOD_ITEM_CATEGORY_ID_KEY, vodItem.getCategory_id());
				imageHolder.setExtension(UI_TAG_KEY, vodItem.getUi_tag());
				imageHolders.add(imageHolder);
			}
		}

		return imageHolders;
	}

	/**
	 * Creates a list of {@link Map<String, String>}s with the vod items section of the data provided in vodItems.
	 * 
	 * @param vodItems
	 *            The {@link APVodItem} objects used to generate the {@link Map}s
	 * @param attribute
	 *            The image attribute of the vod items header to use
	 * @return The list of {@link Map}s with the vod items data
	 */
	public static ArrayList<HashMap<String, String>> getVodItemDataMap(List<APVodItem> vodItems, String attribute) {
		ArrayList<HashMap<String, String>> data = null;
		if (vodItems != null) {
			data = new ArrayList<HashMap<String, String>>(vodItems.size());

			for (APVodItem vodItem : vodItems) {
				HashMap<String, String> vodMap = new HashMap<String, String>();
				vodMap.put(ID, vodItem.getId());
				vodMap.put(TITLE, vodItem.getTitle());
				vodMap.put(DESCRIPTION, vodItem.getSummary());
				vodMap.put(IMAGE_URL, vodItem.getImage_json(attribute));
				// Duration is stored already formatted by StringUtil.parseDuration, not as the raw
				// model value.
				vodMap.put(DURATION, StringUtil.parseDuration(vodItem.getDuration()));
				data.add(vodMap);
			}
		}
		else {
			data = new ArrayList<HashMap<String, String>>(0);
		}

		return data;
	}

	/**
	 * Creates an {@link ImageHolder} array from a list of {@link APProgram} objects.
	 */
	public static ArrayList<ImageHolder> getProgramItemImageHolders(List<APProgram> programList,
	    ReminderHandlerType reminderType) {
		// Passing a null attribute makes every holder use the program's original URL.
		return getProgramItemImageHolders(programList, reminderType, null);
	}

	public static ArrayList<ImageHolder> getProgramItemImageHolders(List<APProgram> programList,
	    ReminderHandlerType reminderType, String attribute) {
		ArrayList<ImageHolder> imageHolders = new ArrayList<ImageHolder>();
		if (programList != null) {
			for (APProgram program : programList) {
				ImageHolder holder;
				// An empty or null attribute takes the two-argument path, which passes null on and
				// so falls back to the original URL.
				if (StringUtil.isEmpty(attribute)) {
					holder = getProgramItemImageHolder(program, reminderType);
				}
				else {
					holder = getProgramItemImageHolder(program, reminderType, attribute);
				}
				imageHolders.add(holder);
			}
		}
		return imageHolders;
	}

	/**
	 * Creates a {@link ImageHolder} from a single program item ({@link APProgram}
	 */
	public static ImageHolder getProgramItemImageHolder(APProgram program, ReminderHandlerType reminderType) {
		return getProgramItemImageHolder(program, reminderType, null);
	}

	public static ImageHolder getProgramItemImageHolder(APProgram program, ReminderHandlerType reminderType,
	    String attribute) {

		String original_url = program.getOriginal_url();
		String url = original_url;
		// Example: a null or empty attribute keeps getOriginal_url(). An attribute "x" replaces it
		// with getImage_json("x").
		if (!StringUtil.isEmpty(attribute)) {
			url = program.getImage_json(attribute);
		}
		ImageHolder holder = new ImageHolder(program.getName(), program.getId(), url);
		holder.setExtension(PROGRAM_ITEM_DESCRIPTION_KEY, program.getDescription());
		holder.setExtension(PROGRAM_ITEM_START_TIME_KEY, program.getStarts_at());
		holder.setExtension(PROGRAM_ITEM_END_TIME_KEY, program.getEnds_at());
		holder.setExtension(PROGRAM_ITEM_IS_LIVE_KEY, program.getIs_live());
		holder.setExtension(PROGRAM_ITEM_CHANNEL_ID, program.getChannel_id());

		// reminderType must not be null, since switching on a null enum throws
		// NullPointerException.
		switch (reminderType) {
		case NONE:
			break;
		case LIVE_ONLY:
			// The live flag is copied as the program gives it, so the play extension matches
			// PROGRAM_ITEM_IS_LIVE_KEY.
			holder.setExtension(ImageHolderBuilder.PROGRAM_ITEM_SHOULD_PLAY, program.getIs_live());
			break;
		case ALL:
			holder.setExtension(ImageHolderBuilder.PROGRAM_ITEM_SHOULD_PLAY, "true");
			break;
		default:
			break;
		}

		// A nested show category takes precedence. Otherwise the program's flat show id and name
		// fill the same two keys, so readers see one pair of keys either way.
		if (program.getShowCategory() != null) {
			holder.setExtension(CELL_SHOW_ID_EXTENSION_KEY, program.getShowCategory().getId());
			holder.setExtension(CELL_SHOW_NAME_EXTENSION_KEY, program.getShowCategory().getName());
		}

		else {
			holder.setExtension(CELL_SHOW_ID_EXTENSION_KEY, program.getShow_Category_Id());
			holder.setExtension(CELL_SHOW_NAME_EXTENSION_KEY, program.getShow_name());
		}

		return holder;
	}

	/**
	 * Convenience overloads that apply no reminder handling (NONE).
	 */
	public static ArrayList<ImageHolder> getProgramItemImageHolders(List<APProgram> programList) {
		return getProgramItemImageHolders(programList, ReminderHandlerType.NONE);
	}

	public static ArrayList<ImageHolder> getProgramItemImageHolders(List<APProgram> programList, String attribute) {
		return getProgramItemImageHolders(programList, ReminderHandlerType.NONE, attribute);
	}

	/**
	 * Creates an {@link ImageHolder} array from a list of {@link APFeed} objects.
	 */
	public static ArrayList<ImageHolder> getFeedsHolders(List<APFeed> feedList) {
		ArrayList<ImageHolder> feedsHolders = new ArrayList<ImageHolder>();

		if (feedList != null) {
			for (APFeed feed : feedList) {
				// The thumbnail becomes the list image, and the full image object is also kept as
				// JSON under FEED_IMAGE. feed.getImage() is dereferenced here, so every feed needs
				// an image.
				ImageHolder holder = new ImageHolder(feed.getName(), feed.getId(), feed.getImage()
				    .getThumb());

				holder.setExtension(NAME, feed.getName());
				holder.setExtension(IS_PUBLIC, String.valueOf(feed.isPublic()));
				holder.setExtension(WELCOME_TEXT, feed.getWelcome_text());
				holder.setExtension(FEED_TAG, feed.getTag());
				holder.setExtension(DESCRIPTION, feed.getDescription());
				holder.setExtension(FEED_IMAGE, SerializationUtils.toJson(feed.getImage()));
				// The timestamp is stored as its decimal string form.
				holder.setExtension(LAST_MESSAGE_RECIEVED_TIMESTAMP, String.valueOf(feed.getLastMessageRecievedTimeStamp()));

				feedsHolders.add(holder);
			}
		}

		return feedsHolders;
	}

	public static ImageHolder createVodImageHolder(APVodItem model) {
		// The URL always comes from the "image_base" attribute, unlike the other builders, which
		// take the attribute as a parameter.
		ImageHolder imageHolderAtom = new ImageHolder(model.getName(), model.getId(), model.getImage_json("image_base"));

		imageHolderAtom.setExtension(CELL_TYPE, "VOD");
		imageHolderAtom.setExtension(CELL_PROMOTION, model.getPromotionName());
		imageHolderAtom.setExtension(CELL_SUBPROMOTION, model.getSubPromotionName());
		imageHolderAtom.setExtension(CELL_SHOW_NAME, model.getShow_name());
		imageHolderAtom.setExtension(CELL_SHOW_ID, model.getShow_category_id());
		imageHolderAtom.setExtension(CELL_DESCRIPTION, model.getDescription());
		imageHolderAtom.setExtension(CELL_PARENT_ID, model.getCategory_id());
		imageHolderAtom.setExtension(CELL_CMS_COLOR, model.getColor());
		// Example: a free item in a free application gets "false". The indicator is "true" only
		// for a free item while the application itself is not free.
		imageHolderAtom.setExtension(CELL_FREE_INDICATOR_KEY, String.valueOf(model.isFree() && !AppData.isApplicationFree()));
		// The model object itself is attached under MODEL_KEY, together with its runtime class
		// name, next to the string extensions.
		imageHolderAtom.setSerializable(MODEL_KEY, model, model.getClass().getName());

		return imageHolderAtom;
	}

}
