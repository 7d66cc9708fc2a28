/*
 * Runs Facebook operations behind a shared permission check. Each public action calls
 * updateTokenIfNeeded, which maps an APPermissionsType to a permission set and tests the current
 * AccessToken. If the token is unexpired and holds every required permission, the listener's
 * onSuccess runs at once. Otherwise the authorization activity is launched with that same
 * listener, and the request built in onSuccess (a share or action dialog, or a loader's doQuery or
 * load) runs only after login succeeds. The user profile is cached as JSON in preferences under
 * FACEBOOK_USER_KEY; clearToken logs out and erases that cache.
 */
package com.calletro.util;

import android.app.Activity;
import android.graphics.Bitmap;

import com.calletro.activities.APFacebookAuthoriziationActivity;
import com.calletro.app.CustomApplication;
import com.calletro.model.APUser;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.facebook.dialog.APFBActionDialog;
import com.calletro.util.facebook.dialog.APFBShareDialog;
import com.calletro.util.facebook.listeners.FBActionListener;
import com.calletro.util.facebook.listeners.FBAuthoriziationListener;
import com.calletro.util.facebook.model.FBModel;
import com.calletro.util.facebook.model.FBPhoto;
import com.calletro.util.facebook.model.FBProfilePic;
import com.calletro.util.facebook.permissions.APFBPermissions;
import com.calletro.util.facebook.permissions.APPermissionsType;
import com.calletro.util.facebook.permissions.BasicFBPermissions;
import com.calletro.util.facebook.permissions.CustomFBPermissions;
import com.calletro.util.facebook.permissions.FeedFBPermissions;
import com.calletro.util.facebook.permissions.OpenGraphPermissions;
import com.calletro.util.facebook.permissions.PlayerFBPermissions;
import com.calletro.util.facebook.share.model.FBShare;
import com.calletro.util.facebooksdk.loader.APCommentsRequest;
import com.calletro.util.facebooksdk.loader.APFeedRequest;
import com.calletro.util.facebooksdk.loader.APFriendsLoader;
import com.calletro.util.facebooksdk.loader.APLikeRequest;
import com.calletro.util.facebooksdk.loader.APPostCommentRequest;
import com.calletro.util.facebooksdk.loader.APPostToFeedRequest;
import com.calletro.util.facebooksdk.loader.APUserProfileRequest;
import com.calletro.util.facebooksdk.loader.FacebookPhotoLoader;
import com.calletro.util.serialization.SerializationUtils;
import com.facebook.AccessToken;
import com.facebook.FacebookSdkNotInitializedException;
import com.facebook.login.LoginManager;

import java.util.Collection;
import java.util.Set;

public class FacebookUtil {

	/**
	 * Preference key for the cached user JSON, written by loadUserInfo and cleared by clearToken.
	 */
	public final static String FACEBOOK_USER_KEY = "facebook_user";
	public final static String ACTION_ID_KEY = "actionId";

	public static String getCurrentFBAppId() {
		// Resolves the string resource named "fb_app_id" by name at runtime rather than through a
		// generated R constant.
		return CustomApplication.getAppContext().getString(OSUtil.getStringResourceIdentifier("fb_app_id"));
	}

	/**
	 * True only when a token exists and some requested publish permission is missing from it.
	 * Having no token, or requesting no publish permissions, gives false.
	 */
	public static boolean publishPermissionRequestHasChanged(APFBPermissions permissions) {
		boolean retVal = false;
		AccessToken fbToken = AccessToken.getCurrentAccessToken();
		if (fbToken != null && permissions.getPublishPermissions() != null) {
			retVal = !isSubsetOf(permissions.getPublishPermissions(), fbToken.getPermissions());
		}
		return retVal;
	}

	/**
	 * Read-permission counterpart of publishPermissionRequestHasChanged with the same rules.
	 */
	public static boolean readPermissionRequestHasChanged(APFBPermissions permissions) {
		boolean retVal = false;
		AccessToken fbToken = AccessToken.getCurrentAccessToken();
		if (fbToken != null && permissions.getReadPermissions() != null) {
			retVal = !isSubsetOf(permissions.getReadPermissions(), fbToken.getPermissions());
		}
		return retVal;
	}

	public static boolean isTokenValid() {
		return isTokenValid(BasicFBPermissions.getInstance());
	}

	/**
	 * Valid means a current, unexpired token that already grants every permission in the set. If
	 * the SDK is not yet initialized, the exception is caught and the token counts as invalid.
	 */
	public static boolean isTokenValid(APFBPermissions fbPermissions) {
		boolean retVal = false;
		try {
			AccessToken accessToken = AccessToken.getCurrentAccessToken();
			if (accessToken != null && !accessToken.isExpired()) {
				Set<String> grantedPermissions = accessToken.getPermissions();
				retVal = isSubsetOf(fbPermissions.getAllPermissions(), grantedPermissions);
			}
		} catch (FacebookSdkNotInitializedException e) {
		}
		return retVal;
	}

	public static void updateTokenIfNeeded(final Activity activity, final APPermissionsType permissionsType,
			final FBAuthoriziationListener listener) {

		APFBPermissions permissions = getPermissionsByType(permissionsType);

		// This branch decides whether the caller's callback fires synchronously or only after the
		// authorization activity completes.
		if (isTokenValid(permissions)) {
			listener.onSuccess();
		} else {
			loginToFacebook(activity, permissionsType, listener);
		}
	}

	/**
	 * Clearing the cached user makes the next loadUserInfo fetch the profile from Facebook again.
	 */
	public static void clearToken() {
		LoginManager.getInstance().logOut();
		PreferenceUtil.getInstance().setStringPref(FACEBOOK_USER_KEY, null);
	}

	/**
	 * An empty subset returns true, so a permission set with no entries is always satisfied.
	 */
	private static boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	public static boolean isFacebookAppInstalled() {
		// Checks for the native Facebook app by its Android package name.
		return OSUtil.isApplicationInstalled("com.facebook.katana");
	}

	/**
	 * Types not covered by a case, including the basic type, fall back to BasicFBPermissions. A
	 * null type throws NullPointerException at the switch.
	 */
	public static APFBPermissions getPermissionsByType(APPermissionsType permissionsType) {
		APFBPermissions permissions = BasicFBPermissions.getInstance();

		switch (permissionsType) {
		case Feed:
			permissions = FeedFBPermissions.getInstance();
			break;
		case Player:
			permissions = PlayerFBPermissions.getInstance();
			break;
		case OpenGraph:
			permissions = OpenGraphPermissions.getInstance();
			break;
		case Custom:
			permissions = CustomFBPermissions.getInstance();
			break;
		default:
			break;
		}
		return permissions;
	}

	/**
	 * Errors and cancellation from authorization are forwarded to the caller's listener. The share
	 * dialog opens only on success.
	 */
	public static void share(final Activity context, final FBShare post, APPermissionsType permissionsType, final FBActionListener listener) {
		updateTokenIfNeeded(context, permissionsType, new FBAuthoriziationListener() {

			@Override
			public void onError(Exception e) {
				listener.onError(e);

			}

			@Override
			public void onSuccess() {
				handleSharePost(context, post, listener);
			}

			@Override
			public void onCancel() {
				listener.onCancel();
			}
		});

	}

	private static void loginToFacebook(Activity activity, APPermissionsType permissionsType, FBAuthoriziationListener fbAuthoriziationListener) {
		APFacebookAuthoriziationActivity.launchAPFacebookAutherization(activity, fbAuthoriziationListener, permissionsType);
	}

	private static void handleSharePost(Activity context, final FBShare post, final FBActionListener listener) {
		APFBShareDialog shareDialog = new APFBShareDialog(context, listener);
		shareDialog.displayDialog(post);
	}

	/**
	 * Same authorization flow as share, but success opens APFBActionDialog instead of the share
	 * dialog.
	 */
	public static void doPostAction(final Activity context, final FBShare action, APPermissionsType permissionsType,
			final FBActionListener fbActionListener) {

		updateTokenIfNeeded(context, permissionsType, new FBAuthoriziationListener() {

			@Override
			public void onError(Exception e) {
				fbActionListener.onError(e);

			}

			@Override
			public void onSuccess() {
				postAction(context, action, fbActionListener);
			}

			@Override
			public void onCancel() {
				fbActionListener.onCancel();
			}
		});

	}

	private static void postAction(Activity context, FBShare action, FBActionListener fbActionListener) {
		APFBActionDialog actionDialog = new APFBActionDialog(context, fbActionListener);
		actionDialog.displayDialog(action);
	}

	/**
	 * An authorization error reaches the listener through handleException, but a cancel is dropped
	 * and the listener hears nothing.
	 */
	public static void getPostComments(final Activity activity, APPermissionsType permissionsType, final String postId,
			final AsyncTaskListener<FBModel> listener) {
		updateTokenIfNeeded(activity, permissionsType, new FBAuthoriziationListener() {

			@Override
			public void onError(Exception e) {
				listener.handleException(e);

			}

			@Override
			public void onSuccess() {
				new APCommentsRequest(postId, listener).doQuery();
			}

			@Override
			public void onCancel() {
			}
		});

	}

	/**
	 * Convenience overloads pass null for since, until and limit, leaving those filters to
	 * APFeedRequest.
	 */
	public static void getFeedPosts(final Activity activity, APPermissionsType permissionsType, final String identifier,
			final AsyncTaskListener<FBModel> listener) {
		getFeedPosts(activity, permissionsType, identifier, null, null, listener);
	}

	public static void getFeedPosts(final Activity activity, APPermissionsType permissionsType, final String identifier,
			final String since, final String until, final AsyncTaskListener<FBModel> listener) {
		getFeedPosts(activity, permissionsType, identifier, since, until, null, listener);
	}

	/**
	 * Success builds an APFeedRequest from the identifier and optional range and limit; cancel is
	 * not reported to the listener.
	 */
	public static void getFeedPosts(final Activity activity, APPermissionsType permissionsType, final String identifier,
			final String since, final String until, final String limit, final AsyncTaskListener<FBModel> listener) {
		updateTokenIfNeeded(activity, permissionsType, new FBAuthoriziationListener() {

			@Override
			public void onError(Exception e) {
				listener.handleException(e);

			}

			@Override
			public void onSuccess() {
				new APFeedRequest(identifier, since, until, limit, listener).doQuery();
			}

			@Override
			public void onCancel() {
			}
		});

	}

	/**
	 * Loads friends only after authorization succeeds; errors go to handleException and cancel is
	 * silent.
	 */
	public static void getFBFriends(final Activity activity, APPermissionsType permissionsType,
			final AsyncTaskListener<FBModel> listener) {

		updateTokenIfNeeded(activity, permissionsType, new FBAuthoriziationListener() {

			@Override
			public void onError(Exception e) {
				listener.handleException(e);

			}

			@Override
			public void onSuccess() {
				new APFriendsLoader(listener).doQuery();
			}

			@Override
			public void onCancel() {
			}
		});

	}

	/**
	 * Both onError and onCancel are empty, so the listener is notified only through APLikeRequest
	 * after a successful authorization. isLiked is handed to that request unchanged.
	 */
	public static void createLike(final Activity activity, APPermissionsType permissionsType, final String postId,
			final AsyncTaskListener listener, final boolean isLiked) {
		updateTokenIfNeeded(activity, permissionsType, new FBAuthoriziationListener() {

			@Override
			public void onError(Exception e) {

			}

			@Override
			public void onSuccess() {
				new APLikeRequest(postId, listener, isLiked).doQuery();

			}

			@Override
			public void onCancel() {
			}
		});

	}

	/**
	 * As with createLike, authorization errors and cancellation never reach the listener; only
	 * APPostCommentRequest reports back.
	 */
	public static void createComment(final Activity activity, APPermissionsType permissionsType, final String action_id,
			final String message, final AsyncTaskListener<FBModel> listener) {
		updateTokenIfNeeded(activity, permissionsType, new FBAuthoriziationListener() {

			@Override
			public void onError(Exception e) {

			}

			@Override
			public void onSuccess() {
				new APPostCommentRequest(action_id, message, listener).doQuery();

			}

			@Override
			public void onCancel() {
			}
		});

	}

	/**
	 * 
	 * Post to feed on Facebook wall<br>
	 *
	 * <p>
	 * <strong>Required Parameters:</strong>
	 * @param activity
	 * @param permissionsType
	 * @param identifier
	 *            required identifier such as 'app_id' or 'channel_name' or...
	 * @param listener
	 *            listener which implemented {@link AsyncTaskListener}. tells
	 *            you when request has complete
	 *            <p>
	 *
	 *            <p>
	 *            <strong>Optional Parameters:</strong>
	 * @param postText
	 *            optional: what user pass to parameter 'message' in publish
	 *            request.
	 * @param image
	 *            optional: image to attach to the post
	 * @param name
	 *            not used
	 * @param caption
	 *            not used
	 * @param desc
	 *            optional: description of the attachment
	 * @param link
	 *            optional: link to open when user tap on attachment
	 * @param picUrl
	 *            url to an image to show on attachment or description
	 *            </p>
	 */
	public static void createPostToFeed(final Activity activity, APPermissionsType permissionsType, final String identifier,
			final String postText, final Bitmap image, final String name, final String caption, final String desc, final String link,
			final String picUrl, final AsyncTaskListener<FBModel> listener) {
		updateTokenIfNeeded(activity, permissionsType, new FBAuthoriziationListener() {

			@Override
			public void onError(Exception e) {
				listener.handleException(e);

			}

			@Override
			public void onSuccess() {
				// name and caption are accepted but not passed on; only identifier, text, image,
				// description, link and picture URL reach the request.
				new APPostToFeedRequest(identifier, postText, image, desc, link, picUrl, listener).doQuery();
			}

			@Override
			public void onCancel() {
			}
		});

	}

	/**
	 * A cached user is returned synchronously from preferences. Otherwise the profile is
	 * requested, converted to APUser, saved as JSON and only then delivered. The cache is saved
	 * before the listener call, so a later call finds it.
	 */
	public static void loadUserInfo(final AsyncTaskListener<APUser> listener) {
		String savedUser = PreferenceUtil.getInstance().getStringPref(FACEBOOK_USER_KEY, null);
		if (savedUser == null) {
			new APUserProfileRequest(new AsyncTaskListener() {
				@Override
				public void onTaskStart() {
				}

				@Override
				public void onTaskComplete(Object object) {
					// The raw AsyncTaskListener delivers an Object, so the result is cast to
					// FBProfilePic; the id is converted with String.valueOf.
					FBProfilePic model = (FBProfilePic) object;
					APUser user = new APUser();
					user.setId(String.valueOf(model.getId()));
					user.setName(model.getName());
					user.setProfile_picture_url(model.getUrl());
					user.setFirst_name(model.getFirstName());
					user.setLast_name(model.getLastName());
					user.setEmail(model.getEmail());

					String json = SerializationUtils.toJson(user);
					PreferenceUtil.getInstance().setStringPref(FACEBOOK_USER_KEY, json);
					listener.onTaskComplete(user);
				}

				@Override
				public void handleException(Exception exception) {
					listener.handleException(exception);
				}
			}).doQuery();
		} else {
			APUser user = SerializationUtils.fromJson(savedUser, APUser.class);
			listener.onTaskComplete(user);
		}
	}

	/**
	 * Unlike the other loaders, FacebookPhotoLoader is started with load() rather than doQuery().
	 */
	public static void getFBPhoto(final Activity activity, final String photoId,
			APPermissionsType permissionsType, final AsyncTaskListener<FBPhoto> listener) {
		updateTokenIfNeeded(activity, permissionsType, new FBAuthoriziationListener() {

			@Override
			public void onError(Exception e) {
				listener.handleException(e);
			}

			@Override
			public void onSuccess() {
				new FacebookPhotoLoader(photoId, listener).load();

			}

			@Override
			public void onCancel() {
			}
		});
	}

}
