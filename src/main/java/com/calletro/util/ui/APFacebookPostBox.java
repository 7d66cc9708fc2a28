/*
 * Shows a Facebook feed as a pull-to-refresh expandable list, with one group per post and that
 * post's comments as its children. loadView stores the identifier and filter and starts an
 * APFeedRequest with this view as its listener. onTaskComplete turns the posts into string maps
 * through createDataMaps, builds a PostsExpandableAdapter and attaches the like, comment and
 * submit handlers. Likes and new comments call updatePost, which fetches that one post again and
 * swaps its row in place. The post button gets its handler only once a feed load has completed, so
 * loadView must be called first.
 */
package com.calletro.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calletro.util.DateUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.facebook.model.FBFeed;
import com.calletro.util.facebook.model.FBModel;
import com.calletro.util.facebook.model.FBPost;
import com.calletro.util.facebooksdk.loader.APCommentsRequest;
import com.calletro.util.facebooksdk.loader.APFeedRequest;
import com.calletro.util.facebooksdk.loader.APLikeRequest;
import com.calletro.util.facebooksdk.loader.APPostCommentRequest;
import com.calletro.util.facebooksdk.loader.APPostToFeedRequest;
import com.calletro.util.ui.ptr.PullToRefreshExpandableListView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class APFacebookPostBox extends LinearLayout implements
        AsyncTaskListener<FBModel>{
	
	/**
	 * Layout, view and drawable names here are passed to OSUtil, which looks them up by name to
	 * get resource identifiers.
	 */
	private static final String FB_FILTER_CHECKBOX_SELECTED_RESOURCE_NAME = "fb_filter_checkbox_selected";
	private static final String FB_FILTER_CHECKBOX_RESOURCE_NAME = "fb_filter_checkbox";
	private static final String FB_CLOSE_BUTTON_RESOURCE_NAME = "fb_close_button";
	private static final String FB_FILTER_FRIENDS_RESOURCE_NAME = "fb_filter_friends";
	private static final String FB_FILTER_PUBLIC_RESOURCE_NAME = "fb_filter_public";
	private static final String FB_FILTER_LIST_RESOURCE_NAME = "fb_filter_list";
	private static final String FB_FILTER_ALERT_RESOURCE_NAME = "fb_filter_alert";
	private static final String FB_FILTER_CHOICE_RESOURCE_NAME = "fb_filter_choice";
	
	
	private static final String FILTERS_RESOURCE_NAME = "filters";

	/**
	 * These two labels fill the filter list, and their order sets the meaning of the clicked
	 * position.
	 */
	private static final String FRIENDS_ONLY = "Friends only";

	private static final String PUBLIC = "Public";

	private static final String DO_LIKE_RESOURCE_NAME = "do_like";

	private static final String LIST_PROGRESS_BAR_RESOURCE_NAME = "listProgressBar";

	private static final String PROGRESS_BAR_RESOURCE_NAME = "progressBar";

	private static final String DO_COMMENT_RESOURCE_NAME = "do_comment";

	private static final String DO_POST_RESOURCE_NAME = "do_post";
	
	private static final String POST_TEXT_RESOURCE_NAME = "post_text";

	private static final String SUBMIT_COMMENT_RESOURCE_NAME = "submit_comment";

	private static final String COMMENT_TEXT_RESOURCE_NAME = "comment_text";

	private static final String COMMENT_CONTENT_RESOURCE_NAME = "comment_content";

	private static final String FB_COMMENT_RESOURCE_NAME = "fb_comment";

	private static final String FB_LIST_ITEM_RESOURCE_NAME = "fb_list_item";

	private static final String LIKE_COUNT_RESOURCE_NAME = "like_count";
	private static final String COMMENT_COUNT_RESOURCE_NAME = "comment_count";
	private static final String CREATION_TIME_RESOURCE_NAME = "creation_time";
	private static final String NAME_RESOURCE_NAME = "name";
	private static final String THUMBNAIL_URL_RESOURCE_NAME = "thumbnail_url";
	private static final String USER_LIKES_RESOURCE_NAME = "user_likes";
	private static final String IS_LAST_RESOURCE_NAME = "is_last";
	private static final String THUMBNAIL_RESOURCE_NAME = "thumbnail";
	private static final String ITEM_ID_RESOURCE_NAME = "item_id";
	private static final String POST_ID_RESOURCE_NAME = "post_id";
	private static final String MESSAGE_RESOURCE_NAME = "message";
	private static final String FB_POST_RESOURCE_NAME = "fb_post";
	private static final String PAGE_NAME_RESOURCE_NAME = "pageName";
	private static final String EMPTY_POST_RESOURCE_NAME = "emptyPost";
	private static final String POST_LIST_RESOURCE_NAME = "post_list";
	private static final String FB_POSTS_BOX_RESOURCE_NAME = "fb_posts_box";
	private static final String FB_POST_EMPTY_RESOURCE_NAME = "fb_post_empty";
	private static final String EMPTY_STRING = "";
	private static final String ZERO = "0";

	private static final String TRUE = "true";

	/**
	 * Keys of the per-row string maps built by createDataMaps and getPostComments; the From arrays
	 * below name them for binding.
	 */
	private static final String POST_ID = "POST_ID";
	private static final String MESSAGE = "MESSAGE";
	private static final String COMMENT_COUNT = "COMMENT_COUNT";
	private static final String LIKE_COUNT = "LIKE_COUNT";
	private static final String USER_LIKES = "USER_LIKES";
	private static final String CREATION_TIME = "CREATION_TIME";
	private static final String ACTOR_NAME = "ACTOR_NAME";
	private static final String ACTOR_IMAGE_URL = "ACTOR_IMAGE_URL";
	
	/**
	 * The like button shows this label when the user already likes a post, and doLikeClickListener
	 * reads the label back to build the flag for APLikeRequest.
	 */
	private static final String UNLIKE = "Unlike";
	
	private static final String COMMENT_ID = "COMMENT_ID";
	private static final String IS_LAST = "IS_LAST";
	
	Context mContext;

	EditText postText;

	View doPost;

	PullToRefreshExpandableListView postsList;
	
	/**
	 * postFrom and postTo are parallel arrays: the key at index i is bound to the view id at index
	 * i, so POST_ID goes into item_id and ACTOR_IMAGE_URL goes into thumbnail_url.
	 */
	public static final String[] postFrom = new String[] { POST_ID, MESSAGE,
			COMMENT_COUNT, LIKE_COUNT, USER_LIKES, CREATION_TIME, ACTOR_NAME,
			ACTOR_IMAGE_URL };
	public static final int[] postTo = new int[] {
			OSUtil.getResourceId(ITEM_ID_RESOURCE_NAME),
			OSUtil.getResourceId(MESSAGE_RESOURCE_NAME),
			OSUtil.getResourceId(COMMENT_COUNT_RESOURCE_NAME),
			OSUtil.getResourceId(LIKE_COUNT_RESOURCE_NAME),
			OSUtil.getResourceId(USER_LIKES_RESOURCE_NAME),
			OSUtil.getResourceId(CREATION_TIME_RESOURCE_NAME),
			OSUtil.getResourceId(NAME_RESOURCE_NAME),
			OSUtil.getResourceId(THUMBNAIL_URL_RESOURCE_NAME) };

	/**
	 * Comment rows reuse item_id for COMMENT_ID and also carry the parent POST_ID and the IS_LAST
	 * marker, which getChildView reads back from its view.
	 */
	public static final String[] commentFrom = new String[] { COMMENT_ID,
			POST_ID, MESSAGE, LIKE_COUNT, CREATION_TIME, ACTOR_NAME,
			ACTOR_IMAGE_URL, IS_LAST };
	public static final int[] commentTo = new int[] {
			OSUtil.getResourceId(ITEM_ID_RESOURCE_NAME),
			OSUtil.getResourceId(POST_ID_RESOURCE_NAME),
			OSUtil.getResourceId(MESSAGE_RESOURCE_NAME),
			OSUtil.getResourceId(LIKE_COUNT_RESOURCE_NAME),
			OSUtil.getResourceId(CREATION_TIME_RESOURCE_NAME),
			OSUtil.getResourceId(NAME_RESOURCE_NAME),
			OSUtil.getResourceId(THUMBNAIL_URL_RESOURCE_NAME),
			OSUtil.getResourceId(IS_LAST_RESOURCE_NAME) };
	
	ImageView filter_checkbox;
	View listProgressBar;
	/**
	 * Holds the identifier and filter of the last loadView call; pull-to-refresh, the post button
	 * and updatePost all read them again from here.
	 */
	protected String fbIdentifer;
	protected boolean friendsOnlyFilter = false;
	final View filter_alert;
	
	/**
	 * Preference key flipped by the filter checkbox and read when Friends only is chosen, to
	 * decide whether filter_alert appears.
	 */
	private static String FILTER_CHECKBOX_CANCELED = "filter_checkbox_canceled";
	
	/**
	 * Inflates fb_posts_box into this layout and looks up its child views by name. It also wires
	 * pull-to-refresh, the filter checkbox, the alert close button and the filter popup, but it
	 * loads no data.
	 */
	public APFacebookPostBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(mContext).inflate(
				OSUtil.getLayoutResourceIdentifier(FB_POSTS_BOX_RESOURCE_NAME),
				this, true);
		postsList = (PullToRefreshExpandableListView) findViewById(OSUtil
				.getResourceId(POST_LIST_RESOURCE_NAME));
		postsList.setEmptyView(getEmptyView());

		postsList
				.setOnRefreshListener(new PullToRefreshExpandableListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// A refresh passes false because the pull-to-refresh header already shows
						// activity; onTaskComplete or handleException ends it.
						loadView(fbIdentifer, friendsOnlyFilter,false);
						
					}
				});
		
		doPost = findViewById(OSUtil.getResourceId(DO_POST_RESOURCE_NAME));
		postText = (EditText) findViewById(OSUtil.getResourceId(POST_TEXT_RESOURCE_NAME));
		listProgressBar = findViewById(OSUtil.getResourceId(LIST_PROGRESS_BAR_RESOURCE_NAME));
		filter_checkbox = (ImageView)findViewById(OSUtil.getResourceId(FB_FILTER_CHECKBOX_RESOURCE_NAME));
		filter_checkbox.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    // The stored preference is inverted on each click, and the icon is picked from the
			    // new value before the value is saved.
			    boolean newVal = !PreferenceUtil.getInstance().getBooleanPref(FILTER_CHECKBOX_CANCELED, false);
			    if(newVal){
			        filter_checkbox.setImageResource(OSUtil.getDrawableResourceIdentifier(FB_FILTER_CHECKBOX_SELECTED_RESOURCE_NAME));
			    }else{
			        filter_checkbox.setImageResource(OSUtil.getDrawableResourceIdentifier(FB_FILTER_CHECKBOX_RESOURCE_NAME));
			    }
			    PreferenceUtil.getInstance().setBooleanPref(FILTER_CHECKBOX_CANCELED, newVal);
			}
		});
		
		filter_alert = findViewById(OSUtil.getResourceId(FB_FILTER_ALERT_RESOURCE_NAME));
		
		
		((ImageView)findViewById(OSUtil.getResourceId(FB_CLOSE_BUTTON_RESOURCE_NAME))).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    filter_alert.setVisibility(GONE);
				
			}
		});
		
		final ImageView filtersIcon = (ImageView) findViewById(OSUtil.getResourceId(FILTERS_RESOURCE_NAME));
		final View filterChoice = findViewById(OSUtil.getResourceId(FB_FILTER_CHOICE_RESOURCE_NAME));
		
		final ListView filterList = (ListView)findViewById(OSUtil.getResourceId(FB_FILTER_LIST_RESOURCE_NAME));
		// Position 0 is Public and position 1 is Friends only, so onItemClick treats any nonzero
		// position as the friends filter.
		String[] items = new String[]{PUBLIC,FRIENDS_ONLY};
		filterList.setAdapter(new ArrayAdapter<String>(mContext, OSUtil.getLayoutResourceIdentifier(FB_LIST_ITEM_RESOURCE_NAME), items));
		filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int pos, long arg3) {
				filterChoice.setVisibility(GONE);
				// This local shadows the field on purpose, so the new choice can be compared with
				// the field that holds the current one.
				boolean friendsOnlyFilter = (pos!=0);
				// The alert appears when Friends only is picked, unless the checkbox preference is
				// stored as true.
				if(friendsOnlyFilter && !PreferenceUtil.getInstance().getBooleanPref(FILTER_CHECKBOX_CANCELED, false)){
				    filter_alert.setVisibility(VISIBLE);	
				}
				
				if(friendsOnlyFilter){
					filtersIcon.setImageResource(OSUtil.getDrawableResourceIdentifier(FB_FILTER_FRIENDS_RESOURCE_NAME));
				}else{
					filtersIcon.setImageResource(OSUtil.getDrawableResourceIdentifier(FB_FILTER_PUBLIC_RESOURCE_NAME));
				}
				// Choosing the filter that is already active only updates the icon, so no
				// duplicate feed request is sent.
				if(friendsOnlyFilter!=APFacebookPostBox.this.friendsOnlyFilter){
					loadView(fbIdentifer,friendsOnlyFilter);
				}
				
			}
		});
		
		filtersIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				filterChoice.setVisibility(filterChoice.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
				
			}
		});
		
	}
	
	
	/**
	 * Same as the three-argument form with the list progress bar shown.
	 */
	public void loadView(String fbIdentifer, boolean friendsOnlyFilter) {
		loadView(fbIdentifer, friendsOnlyFilter, true);
	}
	
	public void loadView(String fbIdentifer,  boolean friendsOnlyFilter, boolean showProgeress) {
		// The fields are saved before the request starts, so the callbacks, refresh and posting
		// all use this identifier and filter.
		this.fbIdentifer = fbIdentifer;
		this.friendsOnlyFilter = friendsOnlyFilter;
		new APFeedRequest(fbIdentifer, this).doQuery();
		if(showProgeress){
		    listProgressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onTaskStart() {

	}

	@Override
	public void handleException(Exception e) {
		// A failed feed load only ends any pull-to-refresh and hides the progress bar, so the
		// list keeps whatever it showed before.
		postsList.onRefreshComplete();
		listProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void onTaskComplete(FBModel model) {
		// The feed request hands back its result as an FBModel, and it is used here as an FBFeed.
		final FBFeed feed = (FBFeed) model;
		((TextView) findViewById(OSUtil
				.getResourceId(PAGE_NAME_RESOURCE_NAME))).setText(feed.getName());
		final List<FBPost> posts = feed.getPosts();
		final View emptyPost = findViewById(OSUtil
				.getResourceId(EMPTY_POST_RESOURCE_NAME));
		emptyPost.setVisibility(View.VISIBLE);
		// The branch runs only with at least one post; a null or empty list takes the else branch
		// and clears the current rows.
		if (posts != null && posts.size() > 0) {
			emptyPost.setVisibility(View.GONE);
			final FeedDataMaps feedDataMaps = createDataMaps(posts);
			
			// Gives the adapter the view ids for each row's id, thumbnail image, thumbnail URL and
			// per-image progress bar.
			ImageListAdapter.Mapper mapper = new ImageListAdapter.Mapper(OSUtil.getResourceId(ITEM_ID_RESOURCE_NAME), OSUtil.getResourceId(THUMBNAIL_RESOURCE_NAME), OSUtil.getResourceId(THUMBNAIL_URL_RESOURCE_NAME), OSUtil.getResourceId(PROGRESS_BAR_RESOURCE_NAME));
			
			final ImageExpandableListAdapter adapter = new PostsExpandableAdapter(
					mContext, feedDataMaps.postMaps,
					OSUtil.getLayoutResourceIdentifier(FB_POST_RESOURCE_NAME), postFrom,
					postTo, feedDataMaps.commentMaps,
					OSUtil.getLayoutResourceIdentifier(FB_COMMENT_RESOURCE_NAME), commentFrom,
					commentTo, mapper);
			
			// Handlers are keyed by the resource id of the view they belong to and given to the
			// adapter through setAdditionalClickListeners.
			final HashMap<Integer, OnClickListener> clickListeners = new HashMap<Integer, View.OnClickListener>(3);
			
			final View.OnClickListener doLikeClickListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The view's tag is used as the post ID for both the like request and the
					// refresh in updatePost.
					final String tag = (String) v.getTag();
					String text = ((TextView)v).getText().toString();
					// The label comes from getGroupView: it reads Unlike when USER_LIKES is true,
					// so the flag tracks the post's current like state.
					final boolean doLike = UNLIKE.equals(text);
					
					new APLikeRequest(tag, new AsyncTaskListener<Boolean>() {

						@Override
						public void onTaskStart() {
							listProgressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onTaskComplete(Boolean model) {
							listProgressBar.setVisibility(View.GONE);
							// After the like request succeeds, only this post is fetched again,
							// and expandAfter is false, so the group's expanded state is left
							// alone.
							updatePost(adapter,tag,false);
						}

						@Override
						public void handleException(Exception e) {
							listProgressBar.setVisibility(View.GONE);
							
						}
					}, doLike).doQuery();
					
				}
			};
			
			
			
			final View.OnClickListener doCommentClickListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// the comment section lives three levels above the button in the post layout
					View parent = (View) v.getParent().getParent().getParent();
					// Shows or hides the comment entry area under this post on each tap.
					View commentContent = parent.findViewById(OSUtil.getResourceId(COMMENT_CONTENT_RESOURCE_NAME));
					commentContent.setVisibility(commentContent.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
					
				}
			};
			
			final View.OnClickListener submitCommentClickListener = new View.OnClickListener() {
				
				@Override
				public void onClick(final View v) {
					// The comment text field is a sibling of the submit button, so it is found
					// through the button's direct parent.
					View parent = (View) v.getParent();
					final EditText text = (EditText) parent.findViewById(OSUtil.getResourceId(COMMENT_TEXT_RESOURCE_NAME));
					final String commentText = text.getText().toString();
					// An empty comment sends no request, and the progress bar stays hidden.
					if(!StringUtil.isEmpty(commentText)){
						final String tag = (String) v.getTag();
						new APPostCommentRequest(tag, commentText, new AsyncTaskListener<FBModel>() {

							@Override
							public void onTaskStart() {
								listProgressBar.setVisibility(View.VISIBLE);
							}

							@Override
							public void onTaskComplete(FBModel model) {
								// Passing true expands the group once its comments are reloaded,
								// so the new comment is in view.
								updatePost(adapter, tag, true);
								((View)v.getParent()).setVisibility(View.GONE);
								listProgressBar.setVisibility(View.GONE);
								text.setText("");
								
							}

							@Override
							public void handleException(Exception e) {
								listProgressBar.setVisibility(View.GONE);
								
							}
						}).doQuery();
					}
				}
			};
			
			clickListeners.put(OSUtil.getResourceId(DO_LIKE_RESOURCE_NAME), doLikeClickListener);
			clickListeners.put(OSUtil.getResourceId(DO_COMMENT_RESOURCE_NAME), doCommentClickListener);
			clickListeners.put(OSUtil.getResourceId(SUBMIT_COMMENT_RESOURCE_NAME), submitCommentClickListener);
			
			adapter.setAdditionalClickListeners(clickListeners);
			
			postsList.setAdapter(adapter);
		} else {
			// With no posts, the old adapter's group and child lists are cleared and it is told to
			// redraw; any exception in that step is ignored, and the list stays as it was.
			emptyPost.setVisibility(View.VISIBLE);
			try{
				((ImageExpandableListAdapter)postsList.getExpandableListAdapter()).get_childData().clear();
				((ImageExpandableListAdapter)postsList.getExpandableListAdapter()).get_groupData().clear();
				((ImageExpandableListAdapter)postsList.getExpandableListAdapter()).notifyDataSetChanged();
			}catch(Exception e){
			}
		}
		
		// The listener is set again on each completed load and replaces the earlier one; at click
		// time it reads fbIdentifer and friendsOnlyFilter from the fields.
		doPost.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String postBody = postText.getText().toString();
				if (!StringUtil.isEmpty(postBody)) {
					new APPostToFeedRequest(fbIdentifer,
							postBody, null,
							new AsyncTaskListener<FBModel>() {

								@Override
								public void onTaskStart() {
									
								}

								@Override
								public void onTaskComplete(FBModel model) {
									// A successful post reloads the whole feed with the progress
									// bar, then clears the input; a failure is only logged, and
									// the text stays.
									loadView(fbIdentifer, friendsOnlyFilter);
									postText.setText(EMPTY_STRING);
									Log.d(APFacebookPostBox.class.getSimpleName(),
											"post SUCCESS: " + model.getId());
								}

								@Override
								public void handleException(Exception e) {
									Log.e(APFacebookPostBox.class.getSimpleName(),
													"FAILED to post: "+e.getMessage());
								}
							}).doQuery();
				}
			}
		});
		
		// Both outcomes end the refresh gesture and hide the progress bar set by loadView.
		postsList.onRefreshComplete();
		listProgressBar.setVisibility(View.GONE);

	}
	
	/**
	 * Builds the two lists the expandable adapter needs, in the same order as the posts, so group
	 * i's children are at commentMaps index i. Callers pass a non-null list, because posts.size()
	 * is read outside the null check. If two posts share an ID, the map keeps the later comments,
	 * so both groups show them.
	 */
	private FeedDataMaps createDataMaps(final List<FBPost> posts){
		FeedDataMaps feedDataMaps;
		final Map<String, ArrayList<HashMap<String, String>>> postIDToComments = new HashMap<String, ArrayList<HashMap<String, String>>>();
		if (posts != null && posts.size() > 0) {
			for(FBPost post: posts){
				ArrayList<HashMap<String, String>> post_comments = getPostComments(post);
				postIDToComments.put(post.getId(), post_comments);
			}
		}
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>(posts.size());
		ArrayList<ArrayList<HashMap<String, String>>> dataComments = new ArrayList<ArrayList<HashMap<String,String>>>();
		for (FBPost post : posts) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put(POST_ID, post.getId());
			item.put(MESSAGE, post.getMessage());
			// COMMENT_COUNT counts the comments held in the model. For a post with 2 comments and
			// 5 likes that the user likes, the map gets "2", "5" and "true".
			item.put(COMMENT_COUNT, post.getComments().size() + EMPTY_STRING);
			item.put(LIKE_COUNT, post.getLikeNumber() + EMPTY_STRING);
			item.put(USER_LIKES, post.isUserLike() + EMPTY_STRING);

			// If the timestamp does not parse, the stack trace is printed and CREATION_TIME is
			// left out of the map for that row.
			try {
				item.put(
						CREATION_TIME,
						StringUtil.getRelationalDateString(DateUtil.internetDF
								.parse(post.getCreatedTime())));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			item.put(ACTOR_NAME, post.getUserName());
			item.put(ACTOR_IMAGE_URL, post.getUserPicture());
			data.add(item);
			dataComments.add(postIDToComments.containsKey(post.getId())?postIDToComments.get(post.getId()):new ArrayList<HashMap<String,String>>());
		}
		
		// mark the last comment of each post so its separator can be shown
		for(ArrayList<HashMap<String, String>>list : dataComments){
			if(list.size()>0){
				list.get(list.size()-1).put(IS_LAST, TRUE);
			}
		}
		feedDataMaps = new FeedDataMaps(data, dataComments);
		return feedDataMaps;
	}

	/**
	 * Turns one post's comments into child row maps in model order; each map also stores the
	 * parent post's ID. A null post gives an empty list.
	 */
	private ArrayList<HashMap<String, String>> getPostComments(FBPost post) {
		ArrayList<HashMap<String, String>> array = new ArrayList<HashMap<String, String>>();
		if (post != null) {
			for(FBPost comment: post.getComments()){
				HashMap<String, String> item = new HashMap<String, String>();
				array.add(item);
				item.put(COMMENT_ID, comment.getId());
				item.put(POST_ID, post.getId());
				item.put(MESSAGE, comment.getMessage());
				String likeNumber = comment.getFBModelLikes()+EMPTY_STRING;
				item.put(LIKE_COUNT, comment.getLikeNumber()
						+ EMPTY_STRING);

				
					
						// A comment whose time does not parse is still added, just without
						// CREATION_TIME.
						try {
							item.put(CREATION_TIME,
									StringUtil
											.getRelationalDateString(DateUtil.internetDF
													.parse(comment.getCreatedTime())));
						} catch (ParseException e) {
							e.printStackTrace();
						}
				item.put(ACTOR_NAME, comment.getUserName());
				item.put(ACTOR_IMAGE_URL, comment.getUserPicture());
			}
		}
		return array;
	}

	/**
	 * Fetches one post again and replaces its group map and child list at the index where POST_ID
	 * matches postID. It wraps the single post in a list so createDataMaps builds the maps the
	 * same way as for a full feed. If the request fails, the exception is ignored and the rows are
	 * left unchanged.
	 */
	private void updatePost(final ImageExpandableListAdapter adapter, final String postID, final boolean expandAfter){
		new APCommentsRequest(postID, friendsOnlyFilter, new AsyncTaskListener<FBModel>() {

			@Override
			public void onTaskStart() {
			}

			@Override
			public void onTaskComplete(FBModel model) {
				List<FBPost> posts = new ArrayList<FBPost>();
				posts.add((FBPost) model);
				FeedDataMaps feedDataMaps = createDataMaps(posts);
				Map<String, String> item = feedDataMaps.postMaps.get(0);
				String id = item.get(POST_ID);
				if (item != null && id.equals(postID)) {
					List<? extends Map<String, ?>> groupData = adapter.get_groupData();
					int i = 0;
					for (; i < groupData.size(); ++i) {
						// Finds the row by comparing the stored POST_ID strings; i ends at the
						// first match.
						if (((String)(groupData.get(i).get(POST_ID))).equals(postID)) {
							break;
						}
					}
					((List) groupData).set(i, item);
					((List) adapter.get_childData()).set(i, feedDataMaps.commentMaps.get(0));
					if(expandAfter){
						postsList.expandGroup(i);
					}
					// The adapter is told to redraw only after both lists are updated at the same
					// index, so the group and its children stay matched.
					adapter.notifyDataSetChanged();
				}
				
			}

			@Override
			public void handleException(Exception e) {
				
			}
		}).doQuery();
	}

	/**
	 * Inflated with a null root, so the inflater applies no layout params; full-width params are
	 * set by hand.
	 */
	private View getEmptyView() {
		View emptyPost = OSUtil.getLayoutInflater(getContext()).inflate(
				OSUtil.getLayoutResourceIdentifier(FB_POST_EMPTY_RESOURCE_NAME), null);
		emptyPost.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return emptyPost;
	}


	/**
	 * Adds two touches to the base adapter's binding: the like label text and the last-comment
	 * separator.
	 */
	private static class PostsExpandableAdapter extends
			ImageExpandableListAdapter {

		/**
		 * These fields refer to the same lists passed to the superclass.
		 */
		public List<? extends Map<String, ?>> groupMaps;
		public List<? extends List<? extends Map<String, ?>>> childMaps;

		public PostsExpandableAdapter(Context context,
				List<? extends Map<String, ?>> groupData,
				int expandedGroupLayout, String[] groupFrom, int[] groupTo,
				List<? extends List<? extends Map<String, ?>>> childData,
				int childLayout, String[] childFrom,
				int[] childTo, ImageListAdapter.Mapper post_image_mapper) {
			super(context, groupData, expandedGroupLayout, groupFrom, groupTo,
					childData, childLayout, childFrom, childTo, post_image_mapper);
			this.groupMaps = groupData;
			this.childMaps = childData;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View ret = super.getGroupView(groupPosition, isExpanded,
					convertView, parent);
			TextView doLike = (TextView) ret.findViewById(OSUtil.getResourceId(DO_LIKE_RESOURCE_NAME));
			TextView alreadyLikes = (TextView) ret.findViewById(OSUtil.getResourceId(USER_LIKES_RESOURCE_NAME));
			// user_likes holds the "true" or "false" string from USER_LIKES; the label set from it
			// is what doLikeClickListener later reads.
			boolean does_like = Boolean.parseBoolean((String)alreadyLikes.getText());
			doLike.setText(does_like?UNLIKE:"Like");
			return ret;
		}
		

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View ret = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
			TextView isLast = (TextView) ret.findViewById(OSUtil.getResourceId(IS_LAST_RESOURCE_NAME));
			String note = (String)isLast.getText();
			boolean _isLast = Boolean.parseBoolean(note);
			// Row views can be reused as convertView, so the separator is shown or hidden in both
			// branches; a reused view keeps no old state.
			if(_isLast){
				View separator = ret.findViewById(OSUtil.getResourceId("lastChildSeparator"));
				separator.setVisibility(View.VISIBLE);
			}else{
				View separator = ret.findViewById(OSUtil.getResourceId("lastChildSeparator"));
				separator.setVisibility(View.GONE);
			}
			return ret;
		}
	}
	
	/**
	 * Pairs the group list with the child lists; entry i of commentMaps holds the comments of
	 * postMaps entry i.
	 */
	private static class FeedDataMaps {
		ArrayList<HashMap<String, String>> postMaps;
		ArrayList<ArrayList<HashMap<String, String>>> commentMaps;
		
		public FeedDataMaps(ArrayList<HashMap<String, String>> postMaps, ArrayList<ArrayList<HashMap<String, String>>> commentMaps) {
			this.postMaps = postMaps;
			this.commentMaps = commentMaps;
		}
	}

}
