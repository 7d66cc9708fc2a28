/*
 * Reads a post or a comment from Graph JSON, including the author from "from", the like count and
 * whether the user liked it, the likers as an FBModel list, and the comments, each parsed as an
 * FBPost of its own. FIELDS asks for likes with a summary on posts, and like_count/user_likes on
 * comments, and the constructor reads whichever of the two is present. Comments of comments are
 * not requested, so the recursion stops after one level.
 */
package com.calletro.util.facebook.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A feed post or a comment as the Graph API returns it: message, creation time, author, likes and comments.
 */
public class FBPost extends FBModel {
	/** Fields to ask for, for a post with its likes summary and its comments. */
	public static final String FIELDS = "id,message,created_time,from{id,name,picture},likes.summary(true){id,name},"
			+ "comments{id,message,created_time,from{id,name,picture},like_count,user_likes}";
	private String message;
	private String createdTime;
	private String userName;
	private String userPicture;
	private String userId;
	private int likeNumber;
	private boolean userLike;
	private FBModel likes;
	private List<FBPost> comments = new ArrayList<FBPost>();

	public FBPost(JSONObject json) {
		super(json);
		// Defaults to an empty string, unlike the other text fields, which default to null.
		message = json.optString("message", "");
		createdTime = json.optString("created_time", null);
		JSONObject from = json.optJSONObject("from");
		if (from != null) {
			userId = from.optString("id", null);
			userName = from.optString("name", null);
			JSONObject picture = from.optJSONObject("picture");
			// The picture URL sits at from.picture.data.url; if either level is missing it is
			// null.
			userPicture = picture != null && picture.optJSONObject("data") != null ? picture.optJSONObject("data").optString("url", null) : null;
		}
		JSONObject likesJson = json.optJSONObject("likes");
		// fromList accepts null, so a post without likes still has an empty likers list.
		likes = FBModel.fromList(likesJson);
		JSONObject summary = likesJson != null ? likesJson.optJSONObject("summary") : null;
		// The summary's total_count is used if present (post, e.g. 42), else like_count (comment,
		// e.g. 3), else the number of likers listed.
		likeNumber = summary != null ? summary.optInt("total_count") : json.optInt("like_count", likes.getItems().size());
		// Same precedence: has_liked from the summary, else user_likes; false when neither is
		// present.
		userLike = summary != null ? summary.optBoolean("has_liked") : json.optBoolean("user_likes");
		JSONObject commentsJson = json.optJSONObject("comments");
		JSONArray data = commentsJson != null ? commentsJson.optJSONArray("data") : null;
		for (int i = 0; data != null && i < data.length(); i++) {
			// Each comment goes through this same constructor, so its author and likes are read
			// the same way.
			comments.add(new FBPost(data.optJSONObject(i)));
		}
	}

	public String getMessage() { return message; }
	/** Creation time in the Graph format (yyyy-MM-dd'T'HH:mm:ssZ). */
	public String getCreatedTime() { return createdTime; }
	public String getUserName() { return userName; }
	public String getUserId() { return userId; }
	public String getUserPicture() { return userPicture; }
	public int getLikeNumber() { return likeNumber; }
	public boolean isUserLike() { return userLike; }
	/** The users who liked it, as far as the response lists them. */
	public FBModel getFBModelLikes() { return likes; }
	public List<FBPost> getComments() { return comments; }
}
