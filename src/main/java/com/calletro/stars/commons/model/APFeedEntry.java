/*
 * Data model for one feed entry, which can be a message, media item, question with answers, link,
 * widget question or banner, along with its type, timestamp and owning feed and timeline. The
 * entry-type enums list which type names each surface accepts, and the static is…SupportsType
 * checks test a raw type string against them. getFeedEntryFromDBEntry rebuilds an entry from a
 * database row. Nested objects stored there as JSON text, such as the image, answers, user answer
 * and promotion link, are deserialized, and the stored boolean flags are parsed from strings.
 */
package com.calletro.stars.commons.model;

import android.database.Cursor;

import com.calletro.model.APLink;
import com.calletro.model.APModel;
import com.calletro.util.StringUtil;
import com.calletro.util.serialization.SerializationUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class APFeedEntry extends APModel {

    /**
     * Whitelist for isCrossmatesSupportsType. Each name is compared as a string against a type
     * value, so entries here only match if they are spelled exactly like the EntryType names.
     */
    public enum CrossmatesSupportsEntryType {
        message, question, image, video
    }

    /**
     * Whitelist for isFeedSupportsType; it accepts link and questionnaire, which the other two
     * lists do not.
     */
    public enum FeedSupportsEntryType {
        message, image, video, link, questionnaire, widgets_question, welcome
    }

    /**
     * Whitelist for isGroupChatSupportsType.
     */
    public enum GroupChatSupportsEntryType {
        message, image, video
    }

    /**
     * Full set of entry types; setType(String) resolves names against this enum with valueOf, so
     * database and JSON values must match these spellings exactly.
     */
    public enum EntryType {
        message, question, image, video, link, questionnaire, audio, widgets_question, welcome,
        banner, broadcasterBanner
    }

    public static final String LANDSCAPE = "landscape";

    public enum Template {
        poll_image,
        poll_video,
        poll_audio,
        quiz_image,
        quiz_video,
        quiz_audio
    }

    protected String text;

    protected long timestamp;

    protected EntryType type;

    protected APLink link;

    protected EntryImage image;

    protected String video;

    protected APWidgetQuestion widgets_question;

    protected String question;

    protected List<AnswerEntry> answers;

    protected AnswerEntry userAnswer;

    protected PromotionLink promotion_link;

    protected ImageSize image_size;

    protected String image_orientation;

    protected String character_id;

    protected List<String> feed_ids;

    protected Template template;

    protected long maxScore = 0;//not read back from the db

    protected boolean isUserGenerated = false;

    protected String feed_id;

    protected boolean isRead = false;//indicates if user read the message or not

    protected String timeline_id;

    protected String audio;

    /**
     * Returns 0 when image_size is absent; getImageHeight works the same way.
     */
    public int getImageWidth() {
        return image_size != null ? image_size.getImageWidth() : 0;
    }

    public int getImageHeight() {
        return image_size != null ? image_size.getImageHeight() : 0;
    }

    public void setImageSize(ImageSize imageSize) {
        this.image_size = imageSize;
    }

    public Template getTemplate() {
        return template;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

    public String getImage_orientation() {
        return image_orientation;
    }

    public void setImage_orientation(String orientation) {
        this.image_orientation = orientation;
    }

    public List<String> getFeed_ids() {
        return feed_ids;
    }

    public void setFeed_ids(List<String> feed_ids) {
        this.feed_ids = feed_ids;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getCharacter_id() {
        return character_id;
    }

    public void setCharacter_id(String character_id) {
        this.character_id = character_id;
    }

    public EntryType getType() {
        return type;
    }

    public void setType(EntryType type) {
        this.type = type;
    }

    /**
     * EntryType.valueOf is case-sensitive and throws IllegalArgumentException for an unknown name
     * such as "Message", and NullPointerException for null.
     */
    public void setType(String type) {
        this.type = EntryType.valueOf(type);
    }

    public APLink getLink() {
        return link;
    }

    public void setLink(APLink link) {
        this.link = link;
    }

    public EntryImage getImage() {
        return image;
    }

    public void setImage(EntryImage image) {
        this.image = image;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public List<AnswerEntry> getAnswers() {
        return answers;
    }

    public void setAnswers(List<AnswerEntry> answers) {
        this.answers = answers;
    }

    public AnswerEntry getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(AnswerEntry userAnswer) {
        this.userAnswer = userAnswer;
    }

    public PromotionLink getPromotion_link() {
        return promotion_link;
    }

    public void setPromotion_link(PromotionLink promotion_link) {
        this.promotion_link = promotion_link;
    }

    public boolean isUserGenerated() {
        return isUserGenerated;
    }

    public void setUserGenerated(boolean isUserGenerated) {
        this.isUserGenerated = isUserGenerated;
    }

    public String getFeed_id() {
        // Falls back to character_id when feed_id is null, so entries carrying only a character id
        // still report an owning feed.
        return feed_id == null ? character_id : feed_id;
    }

    public void setFeed_id(String feed_id) {
        this.feed_id = feed_id;
    }

    public String getTimeline_id() {
        return timeline_id;
    }

    public void setTimeline_id(String timeline_id) {
        this.timeline_id = timeline_id;
    }

    public boolean isRead() {
        return isRead;
    }

    /**
     * Returns the value just stored rather than the previous one.
     */
    public boolean setRead(boolean isRead) {
        this.isRead = isRead;
        return this.isRead;
    }

    public APWidgetQuestion getWidgets_question() {
        return widgets_question;
    }

    public void setWidgets_question(APWidgetQuestion widgets_question) {
        this.widgets_question = widgets_question;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }


    /**
     * Scans every value without breaking early and returns true if any name equals type, e.g.
     * "question" gives true here but false in isFeedSupportsType. A null type never matches,
     * because equals(null) is false.
     */
    public static boolean isCrossmatesSupportsType(String type) {
        boolean isSupports = false;
        for (CrossmatesSupportsEntryType p : CrossmatesSupportsEntryType.values()) {
            if (p.name().equals(type)) {
                isSupports = true;
            }
        }
        return isSupports;
    }

    public static boolean isFeedSupportsType(String type) {
        boolean isSupports = false;
        for (FeedSupportsEntryType p : FeedSupportsEntryType.values()) {
            if (p.name().equals(type)) {
                isSupports = true;
            }
        }
        return isSupports;
    }

    public static boolean isGroupChatSupportsType(String type) {
        boolean isSupports = false;
        for (GroupChatSupportsEntryType p : GroupChatSupportsEntryType.values()) {
            if (p.name().equals(type)) {
                isSupports = true;
            }
        }
        return isSupports;
    }

    /**
     * Converts a Cursor that represent a entry from DB to an APFeedEntry object
     *
     * @param cursor should be located on the target entry when this method being called
     * @return APFeedEntry object
     */
    public static APFeedEntry getFeedEntryFromDBEntry(Cursor cursor) {

        APFeedEntry entry = new APFeedEntry();
        // Columns are looked up by name on each call, so the cursor's row must expose all of them.
        // Fields not read here, such as link, template, image_size, audio, character_id, feed_ids,
        // widgets_question and maxScore, keep their defaults.
        entry.setId(cursor.getString(cursor.getColumnIndex("_id")));
        entry.setText(cursor.getString(cursor.getColumnIndex("text")));
        // Goes through setType(String), so a null or unrecognized stored type aborts the whole
        // conversion with an exception.
        entry.setType(cursor.getString(cursor.getColumnIndex("type")));
        entry.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
        entry.setFeed_id(cursor.getString(cursor.getColumnIndex("feed_id")));
        entry.setTimeline_id(cursor.getString(cursor.getColumnIndex("timeline_id")));
        String entry_image = cursor.getString(cursor.getColumnIndex("entry_image"));
        // A null or empty column yields a null image instead of a deserialization attempt.
        entry.setImage(StringUtil.isEmpty(entry_image) ? null : SerializationUtils.fromJson(entry_image, EntryImage.class));
        entry.setVideo(cursor.getString(cursor.getColumnIndex("video_url")));
        entry.setQuestion(cursor.getString(cursor.getColumnIndex("question")));
        String answers = cursor.getString(cursor.getColumnIndex("answers"));
        // The answers JSON array is parsed through a TypeToken so each element becomes an
        // AnswerEntry; an empty column gives null, not an empty list.
        List<AnswerEntry> answerList = !StringUtil.isEmpty(answers) ? SerializationUtils.fromJson(answers, new TypeToken<List<AnswerEntry>>() {
        }.getType()) : null;
        String userAnswer = cursor.getString(cursor.getColumnIndex("user_answer"));
        // userAnswer is left null when the column is empty.
        if (!StringUtil.isEmpty(userAnswer)) {
            entry.setUserAnswer(SerializationUtils.fromJson(userAnswer, AnswerEntry.class));
        }
        entry.setAnswers(answerList);
        String promotionLink = cursor.getString(cursor.getColumnIndex("promotion_link"));
        entry.setPromotion_link(!StringUtil.isEmpty(promotionLink) ? SerializationUtils.fromJson(promotionLink, PromotionLink.class) : null);
        // Both flags are stored as text. Boolean.parseBoolean is true only for "true" in any
        // letter case, so "1", an empty string or null all read as false.
        entry.setUserGenerated(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("user_generated"))));
        entry.setRead(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("is_read"))));
        entry.setImage_orientation(cursor.getString(cursor.getColumnIndex("image_orientation")));
        return entry;
    }

    public long getMaxScore() {
        return maxScore;
    }

    public void setMaxScore(long maxScore) {
        this.maxScore = maxScore;
    }
}
