/*
 * Turns a content cell, carried as an ImageHolder, into share actions for the system share sheet,
 * Facebook, Twitter and email, picking text templates by the cell's type. Each public share method
 * first gathers item data through getItemData or getNativeShareContent. Both resolve the link to
 * share through getShareUrl and then hand the result to a platform helper. Atom types use a stored
 * share URL, VOD cells a public page URL built from the image id, and link cells a URL taken out
 * of the cell's link. Analytics are sent after a share only when a place name is given, and VOD
 * shares also fire a message broker notification.
 */
package com.calletro.genericapp.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.calletro.genericapp.analytics.GenericAnalyticsUtils;
import com.calletro.genericapp.application.GenericApplication;
import com.calletro.genericapp.contstants.GenericAppConstants.CellItemType;
import com.calletro.loader.image.ImageLoader;
import com.calletro.model.APModel;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.util.FacebookUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.TwitterUtil;
import com.calletro.util.UrlSchemeUtil;
import com.calletro.util.facebook.listeners.FBActionListener;
import com.calletro.util.facebook.model.FBModel;
import com.calletro.util.facebook.permissions.APPermissionsType;
import com.calletro.util.facebook.share.model.FBShare;
import com.calletro.util.share.ShareUtils;

import java.util.Map;

public class GenericShareUtils {

    /**
     * Opens the share UI with a localized dialog title and the subject and body built for the
     * cell's type.
     */
    public static void shareNative(Context context, ImageLoader.ImageHolder imageHolder, String location, Map<String, String> hash) {
        String title = StringUtil.getTextFromKey("native_share_dialog_title");

        NativeShareContent nativeShareContent = getNativeShareContent(imageHolder);

        ShareUtils.share(context, title, nativeShareContent.shareSubject, nativeShareContent.shareBody,
                nativeShareContent.imageUri);

        // A null or empty location skips analytics, but the share UI has already been opened.
        if (!StringUtil.isEmpty(location)) {
            GenericAnalyticsUtils.sendShareAnalytics(location, "Native Share", imageHolder, hash);
        }
    }

    public static void shareFacebook(Activity activity, final ImageLoader.ImageHolder imageHolder, final String sharePlace, final Map<String, String> hash) {
        // Item data and cell type are computed before the asynchronous call and held as finals so
        // the listener can use them later.
        final ShareItemData itemData = getItemData(imageHolder);
        final CellItemType cellItemType = ImageHoldersUtil.getCellType(imageHolder);
        FacebookUtil.share(activity, new FBShare(itemData.itemName,
                itemData.appName, itemData.shareUrl, itemData.imageUrl), APPermissionsType.Basic, new FBActionListener() {
            @Override
            public void onSuccess(FBModel fbModel) {
                // Analytics and the VOD notification happen only here, after Facebook reports
                // success.
                if (!StringUtil.isEmpty(sharePlace)) {
                    GenericAnalyticsUtils.sendShareAnalytics(sharePlace, "Facebook", imageHolder, hash);
                }

                if (cellItemType == CellItemType.VOD) {
                    fireNotificationViaAPMessageBroker(android.R.attr.protectionLevel, imageHolder);
                }
            }

            // Cancelling or failing reaches neither analytics nor the broker.
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    public static void shareTwitter(Activity activity, ImageLoader.ImageHolder imageHolder, String sharePlace, Map<String, String> hash) {
        ShareItemData itemData = getItemData(imageHolder);
        CellItemType cellItemType = ImageHoldersUtil.getCellType(imageHolder);

        // The atom check comes first, so ATOM_LINK gets the article tweet, not the link tweet.
        if (isAtom(imageHolder)) {
            String format = StringUtil.getTextFromKey("article_default_tweet");
            TwitterUtil.tweet(activity, String.format(format, itemData.appName, itemData.shareUrl));
        } else if (cellItemType == CellItemType.VOD) {
            String messageHeader = StringUtil.getTextFromKey("twitter_watching_on_app");
            // The show prefix is added only when a show name exists; header "Watching", show "S",
            // item "E" gives "Watching S - E", with the URL passed as a separate argument.
            TwitterUtil.tweet(activity, messageHeader + " " + (itemData.showName != null ? itemData.showName + " - " : "") + itemData.itemName, itemData.shareUrl, null);
            fireNotificationViaAPMessageBroker(android.R.attr.permissionGroup, imageHolder);
        } else if (cellItemType == CellItemType.LINK) {
            String format = StringUtil.getTextFromKey("link_default_tweet");
            TwitterUtil.tweet(activity, String.format(format, itemData.appName, itemData.shareUrl));
        } else {
            // Cell types other than atom, VOD and link tweet nothing and send no analytics.
            return;
        }

        if (!StringUtil.isEmpty(sharePlace)) {
            GenericAnalyticsUtils.sendShareAnalytics(sharePlace, "Twitter", imageHolder, hash);
        }
    }

    public static void shareMail(Context context, ImageLoader.ImageHolder imageHolder, String sharePlace, Map<String, String> hash) {
        ShareItemData itemData = getItemData(imageHolder);
        CellItemType cellItemType = ImageHoldersUtil.getCellType(imageHolder);

        if (isAtom(imageHolder)) {
            String mailSubject = StringUtil.getTextFromKey("article_email_share_subject");
            String mailBodyText = StringUtil.getTextFromKey("article_email_share_body");
            // The subject template takes the app name, and the body takes app name, item title and
            // share URL, in that order.
            OSUtil.launchMail(context, String.format(mailSubject, itemData.appName), String.format(mailBodyText, itemData.appName, itemData.itemName, itemData.shareUrl), false);
        } else if (cellItemType == CellItemType.VOD) {
            // Builds an HTML body from the mail header, a smart link over "show - item" to the
            // share URL, the cell description and a follow line, and passes true where the other
            // branches pass false.
            OSUtil.launchMail(context, itemData.appName + " - " + itemData.showName + " - " + itemData.itemName, "<br><br>" + StringUtil.getTextFromKey("mail_sharing_header") + "&nbsp;" + TextUtil.getHtmlSmartLink(itemData.showName + " - " + itemData.itemName, itemData.shareUrl) + ".<br> " + imageHolder.getExtension("cell description") + "<br>" + StringUtil.getTextFromKey("mail_sharing_follow_link") + "&nbsp;" + itemData.appName + ".", true);
            fireNotificationViaAPMessageBroker(android.R.attr.writePermission, imageHolder);
        } else if (cellItemType == CellItemType.LINK) {
            String subject = StringUtil.getTextFromKey("native_share_subject_link");
            String body = StringUtil.getTextFromKey("native_share_body_link");

            OSUtil.launchMail(context, String.format(subject, itemData.appName, itemData.itemName, itemData.shareUrl),
                    String.format(body, itemData.appName, itemData.itemName, itemData.shareUrl), false);

            // Link mail returns here, so it sends no Email analytics.
            return;
        }

        if (!StringUtil.isEmpty(sharePlace)) {
            GenericAnalyticsUtils.sendShareAnalytics(sharePlace, "Email", imageHolder, hash);
        }
    }

    /**
     * Atom cells qualify only if they carry a non-empty atom share URL, VOD cells always qualify,
     * and link cells depend on their link's query.
     */
    public static boolean isShareableItem(ImageLoader.ImageHolder imageHolder) {
        CellItemType cellItemType = ImageHoldersUtil.getCellType(imageHolder);
        if (isAtom(imageHolder)) {
            return !StringUtil.isEmpty(imageHolder.getExtension("cell atom share url key"));
        } else if (cellItemType == CellItemType.VOD) {
            return true;
        } else if (cellItemType == CellItemType.LINK) {
            return isLinkSharable(imageHolder);
        } else {
            return false;
        }
    }

    private static boolean isLinkSharable(ImageLoader.ImageHolder imageHolder) {
        // Resolves the link first, so the "shareable" flag is read from an embedded linkUrl when
        // there is one.
        String linkUrl = getLinkUrl(imageHolder);
        boolean isLinkSharable = false;
        try {
            Map<String, String> linkParams = UrlSchemeUtil.splitQuery(Uri.parse(linkUrl));
            if (linkParams.containsKey("shareable")) {
                // Boolean.parseBoolean treats only "true", in any case, as true; "yes" or "1"
                // gives false.
                isLinkSharable = Boolean.parseBoolean(linkParams.get("shareable"));
            }
        } catch (Exception ignore) {
        }
        // A missing parameter, a null link or any parsing exception leaves the result false.
        return isLinkSharable;
    }

    public static String getLinkUrl(ImageLoader.ImageHolder imageHolder) {
        // The raw link stored on the cell, which may be a URL scheme that wraps the real target.
        String linkUrl = imageHolder.getExtension("cell link url type");
        boolean isUrlScheme = UrlSchemeUtil.isUrlScheme(linkUrl);
        try {
            Map<String, String> linkParams = UrlSchemeUtil.splitQuery(Uri.parse(linkUrl));
            // Unwrapping happens only for URL schemes with a non-empty linkUrl parameter; a scheme
            // whose query holds linkUrl=X yields X, and any other link is returned unchanged.
            if (isUrlScheme && StringUtil.isNotEmpty(linkParams.get("linkUrl"))) {
                linkUrl = linkParams.get("linkUrl");
            }
        } catch (Exception ignore) {
            // Any exception while parsing makes the method return null, not the raw link.
            linkUrl = null;
        }

        return linkUrl;
    }

    private static NativeShareContent getNativeShareContent(ImageLoader.ImageHolder imageHolder) {
        NativeShareContent nativeShareContent = new NativeShareContent();

        // The app name comes from the Android string resource here, while getItemData reads it
        // through StringUtil.
        String appName = GenericApplication.getAppContext().getString(OSUtil.getStringResourceIdentifier("app_name"));
        String title = imageHolder.getTitle();
        CellItemType cellItemType = ImageHoldersUtil.getCellType(imageHolder);
        String shareUrl = getShareUrl(imageHolder);
        String subject = null;
        String body = null;

        // Cell types without a case leave subject and body null, so the formatting below is
        // skipped and both stay null.
        switch (cellItemType) {
            case ATOM_PLAYLIST:
            case ATOM_CHANNEL:
            case ATOM_VIDEO:
                subject = StringUtil.getTextFromKey("native_share_subject_atom_video");
                body = StringUtil.getTextFromKey("native_share_body_atom_video");
                break;

            case ATOM_PHOTO_GALLERY:
                subject = StringUtil.getTextFromKey("native_share_subject_atom_photo_gallery");
                body = StringUtil.getTextFromKey("native_share_body_atom_photo_gallery");
                break;

            case ATOM_PHOTO:
                subject = StringUtil.getTextFromKey("native_share_subject_atom_photo");
                body = StringUtil.getTextFromKey("native_share_body_atom_photo");
                break;

            case ATOM_ARTICLE:
                subject = StringUtil.getTextFromKey("native_share_subject_atom_article");
                body = StringUtil.getTextFromKey("native_share_body_atom_article");
                break;

            case ATOM_LINK:
            case LINK:
                subject = StringUtil.getTextFromKey("native_share_subject_link");
                body = StringUtil.getTextFromKey("native_share_body_link");
                break;

            case VOD:
                subject = StringUtil.getTextFromKey("native_share_subject_vod");
                body = StringUtil.getTextFromKey("native_share_body_vod");
                break;
        }

        if (!StringUtil.isEmpty(subject)) {
            // Each template takes app name, title and share URL as its first, second and third
            // arguments.
            subject = String.format(subject, appName, title, shareUrl);
        }

        if (!StringUtil.isEmpty(body)) {
            // Empty URL and title become "" before the body is formatted.
            if (StringUtil.isEmpty(shareUrl)) {
                shareUrl = "";
            }

            if (StringUtil.isEmpty(title)) {
                title = "";
            }
            body = String.format(body, appName, title, shareUrl);
        }

        nativeShareContent.shareSubject = subject;
        nativeShareContent.shareBody = body;

        // No image is attached to native shares.
        nativeShareContent.imageUri = null;

        return nativeShareContent;
    }

    /**
     * Holds the subject, body and image URI for one native share.
     */
    private static class NativeShareContent {
        private String shareSubject;
        private String shareBody;
        private Uri imageUri;
    }

    /**
     * Holds the fields shared by the Facebook, Twitter and mail builders for one cell.
     */
    private static class ShareItemData {
        private String itemName;
        private String appName;
        private String shareUrl;
        private String imageUrl;
        private String showName;
    }

    private static ShareItemData getItemData(ImageLoader.ImageHolder imageHolder) {
        boolean isAtom = isAtom(imageHolder);

        ShareItemData itemData = new ShareItemData();
        itemData.itemName = imageHolder.getTitle();
        itemData.shareUrl = getShareUrl(imageHolder);
        itemData.appName = StringUtil.getTextFromKey("app_name");
        // Atom cells send no image URL, so Facebook gets null for them.
        itemData.imageUrl = !isAtom ? imageHolder.getUrl() : null;
        // May be null; the Twitter VOD text checks for this.
        itemData.showName = imageHolder.getExtension("cell show name");
        return itemData;
    }

    private static String getShareUrl(ImageLoader.ImageHolder imageHolder) {
        CellItemType cellItemType = ImageHoldersUtil.getCellType(imageHolder);
        // Cell types without a case return this empty string; a branch below may still return null
        // if its source is missing.
        String shareUrl = "";

        switch (cellItemType) {
            case ATOM_PLAYLIST:
            case ATOM_CHANNEL:
            case ATOM_ARTICLE:
            case ATOM_PHOTO:
            case ATOM_VIDEO:
            case ATOM_PHOTO_GALLERY:
            case ATOM_LINK:
                // All atom types share one stored URL under the same extension key that
                // isShareableItem checks.
                shareUrl = imageHolder.getExtension("cell atom share url key");
                break;

            case VOD:
                // VOD cells build their public page URL from the image id.
                shareUrl = APModel.getPublicPageUrl(imageHolder.getImageId(), false);
                break;

            case LINK:
                shareUrl = getLinkUrl(imageHolder);
                break;
        }

        return shareUrl;
    }

    private static boolean isAtom(ImageLoader.ImageHolder imageHolder) {
        // Matches on the lowercased enum name, so every constant whose name starts with ATOM
        // counts, ATOM_LINK included.
        String cellTypeAsString = ImageHoldersUtil.getCellType(imageHolder).toString().toLowerCase();
        return cellTypeAsString.startsWith("atom");
    }

    /**
     * Builds broker event data from the cell's top-level category name, show name and title. The
     * event goes out under the given integer type, which differs between the Facebook, Twitter and
     * mail VOD paths.
     */
    private static void fireNotificationViaAPMessageBroker(int notificationType, ImageLoader.ImageHolder imageHolder) {
        String topCategoryId = imageHolder.getExtension("cell top level category id");
        // The category id is stored on the cell and turned into a display name here.
        String topLevelCategoryName = TopLevelCategoryUtils.getTopLevelCategoryName(topCategoryId);

        BrokerEventData data = new BrokerEventData();
        String showName = imageHolder.getExtension("cell show name");

        data.setChannelName(topLevelCategoryName);
        data.setShowTitle(showName);
        data.setVodTitle(imageHolder.getTitle());

        // Goes through the broker's shared instance, so every listener registered for this type
        // receives the same data object.
        APMessageBroker.getInstance().fireNotificationsByType(notificationType, data);
    }
}
