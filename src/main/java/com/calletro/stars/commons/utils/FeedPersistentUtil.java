package com.calletro.stars.commons.utils;

import com.calletro.identityservice.tags.DeviceTagRequest;
import com.calletro.stars.commons.model.APFeed;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.serialization.SerializationUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Static helpers over preferences; per-timeline values use a fixed key prefix followed by the
 * timeline id.
 */
public class FeedPersistentUtil {

    /**
     * Property - state of welcome back showed
     */
    public static void setWelcomeBackShowed(String timelineId) {
        // Welcome-back and inline-answer data live in the "combined_feed_key" store, so
        // deleteUnnecessaryEpisodeData can scan only those keys.
        PreferenceUtil.getInstance("combined_feed_key").setBooleanPref(getWelcomeBackKey(timelineId), true);
    }

    public static boolean isWelcomeBackShowed(String timelineId) {
        return PreferenceUtil.getInstance("combined_feed_key").getBooleanPref(getWelcomeBackKey(timelineId), false);
    }

    public static String getWelcomeBackKey(String timelineId) {
        return "welcome_back_showed_" + timelineId;
    }

    public static void deleteWelcomeBackData(String timelineId) {
        PreferenceUtil.getInstance("combined_feed_key").deleteValue(getWelcomeBackKey(timelineId));
    }


    /**
     * Property - inline question answered
     */
    public static void setInlineQuestionAnswered(String timelineId, String id, String answerId) {
        // Appends without checking for an existing entry, so answering the same question again
        // adds a duplicate.
        ArrayList<QuestionAnswer> questionAnswers = getEpisodeInlineQuestionAnswers(timelineId);
        questionAnswers.add(new QuestionAnswer(id, answerId));
        String questionAnswersJson = SerializationUtils.toJson(questionAnswers);
        PreferenceUtil.getInstance("combined_feed_key").setStringPref(getInlineQuestionAnsweredKey(timelineId), questionAnswersJson);
    }

    /**
     * Returns null if not answered yet
     */
    public static String getAnswerQuestionAnswered(String timelineId, String id) {
        String questionAnswerStored = null;
        ArrayList<QuestionAnswer> questionAnswers = getEpisodeInlineQuestionAnswers(timelineId);
        // No break, so with duplicates the last stored answer for the question wins.
        for(QuestionAnswer answer : questionAnswers) {
            // Calling equals on id means a null id throws here.
            if(id.equals(answer.questionId)) {
                questionAnswerStored = answer.answerId;
            }
        }
        return questionAnswerStored;
    }

    public static void deleteEpisodeInlineQuestionsData(String timelineId) {
        PreferenceUtil.getInstance("combined_feed_key").deleteValue(getInlineQuestionAnsweredKey(timelineId));
    }

    private static String getInlineQuestionAnsweredKey(String timelineId) {
        return "inline_question_answered_" + timelineId;
    }

    public static void deleteEpisodeData(String timelineId) {
        deleteEpisodeInlineQuestionsData(timelineId);
        deleteWelcomeBackData(timelineId);
    }

    /**
     * Keeps only the given timeline's welcome-back and inline-answer keys and removes those of
     * every other timeline.
     */
    public static void deleteUnnecessaryEpisodeData(String timelineId) {
        // Only the two key prefixes below are touched; any other key in this store is left alone.
        Map<String, ?> keys = PreferenceUtil.getInstance("combined_feed_key").getAll();

        for(Map.Entry<String, ?> entry : keys.entrySet()) {
            if(entry.getKey().startsWith("inline_question_answered_") &&
                    !entry.getKey().equals(getInlineQuestionAnsweredKey(timelineId))) {
                PreferenceUtil.getInstance("combined_feed_key").deleteValue(entry.getKey());
            }

            if(entry.getKey().startsWith("welcome_back_showed_") &&
                    !entry.getKey().equals(getWelcomeBackKey(timelineId))) {
                PreferenceUtil.getInstance("combined_feed_key").deleteValue(entry.getKey());
            }
        }
    }


    /**
     * Returns an empty list when nothing is stored, so callers can add to it without a null check.
     */
    private static ArrayList<QuestionAnswer> getEpisodeInlineQuestionAnswers(String timelineId) {
        ArrayList<QuestionAnswer> questionAnswers = new ArrayList<>();
        Type shortQuestionListType = new TypeToken<List<QuestionAnswer>>() {}.getType();
        String questionAnswersJson = PreferenceUtil.getInstance("combined_feed_key").getStringPref(getInlineQuestionAnsweredKey(timelineId), null);
        if(questionAnswersJson != null) {
            questionAnswers = SerializationUtils.fromJson(questionAnswersJson, shortQuestionListType);
        }
        return questionAnswers;
    }


    public static void setShowWelcomeMessage(boolean show) {

        PreferenceUtil.getInstance().setBooleanPref("show_welcome", show);
    }

    public static boolean isShowWelcomeMessage() {
        // Defaults to true, so the welcome message shows until it is turned off.
        return PreferenceUtil.getInstance().getBooleanPref("show_welcome", true);
    }

    public static void setWelcomeMessageActive(boolean active) {

        PreferenceUtil.getInstance().setBooleanPref("welcome_view_active", active);
    }

    public static boolean isWelcomeMessageActive() {
        return PreferenceUtil.getInstance().getBooleanPref("welcome_view_active", false);
    }


    /**
     * MAU event property. Current date in seconds
     */
    public static void setMAUEventSentTime() {
        // Stored in seconds, not milliseconds; compare it with currentTimeMillis()/1000.
        PreferenceUtil.getInstance().setLongPref("mau_time", System.currentTimeMillis()/1000);

    }

    public static long getLastMAUTime() {
        // Zero means no MAU event has been recorded yet.
        return  PreferenceUtil.getInstance().getLongPref("mau_time",0);
    }


    /**
     * X Friends util
     */
    public static boolean isXFriends(APFeed feed){
        boolean result = false;
        ArrayList<APFeed> xFriendsList = getXFriendsList();
        // Null when nothing is stored yet; treated as not in the list.
        if (xFriendsList == null) return false;
        for(APFeed xFeed : xFriendsList){
            // Matched by id, not by object identity.
            if(xFeed.getId().equals(feed.getId())){
                result = true;
                break;
            }
        }

        return result;

    }
    public static void addFeedToXFriends(APFeed feed){
        ArrayList<APFeed> list = getXFriendsList();
        if (list == null) list = new ArrayList<>();

        // No duplicate check: adding a feed already in the list stores it twice.
        list.add(feed);
        String xFriendsJson = SerializationUtils.toJson(list);
        PreferenceUtil.getInstance().setStringPref("xFriends",xFriendsJson);

    }
    public static void removeFeedFromXFriends(APFeed feed){
        ArrayList<APFeed> list = getXFriendsList();
        if (list == null) return;
        // Removes only the first entry with a matching id.
        for(int i=0;i<list.size();i++){
            if(list.get(i).getId().equals(feed.getId())){
                list.remove(i);
                break;
            }

        }
        String xFriendsJson = SerializationUtils.toJson(list);
        PreferenceUtil.getInstance().setStringPref("xFriends",xFriendsJson);
    }
    public static ArrayList<APFeed> getXFriendsList(){
        Type APFeedListType = new TypeToken<List<APFeed>>() {}.getType();
        String xFriendsJson = PreferenceUtil.getInstance().getStringPref("xFriends",null);
        // Returns null, not an empty list, when nothing is stored; callers check for this.
        ArrayList<APFeed> xFriendsList =xFriendsJson!= null ?   SerializationUtils.fromJson(xFriendsJson, APFeedListType) : null;
        return xFriendsList;
    }

    public static boolean canPickFeed(){
        return true;
    }

    public static void setLastUpdateTime(String timelineId){
        setLastUpdateTime(timelineId, System.currentTimeMillis());
    }

    public static void setLastUpdateTime(String timelineId, long updateTimeMills){
        PreferenceUtil.getInstance().setLongPref("feedLastUpdatedTime" + timelineId, updateTimeMills);
    }
    public static long getLastUpdateTime(String timelineId){
        return  PreferenceUtil.getInstance().getLongPref("feedLastUpdatedTime" + timelineId,0);
    }



    public static  void incrementUnreadNumber(String timelineId, int count){
        // Read then write with no locking, so concurrent increments can lose a count.
        PreferenceUtil.getInstance().setIntPref("unreadFeeds" + timelineId,getUnreadFeedsNumber(timelineId) + count);
    }

    public static  void setUnreadFeedsNumber(String timelineId, int count){
        PreferenceUtil.getInstance().setIntPref("unreadFeeds" + timelineId, count);
    }

    public static int getUnreadFeedsNumber(String timelineId){
        return PreferenceUtil.getInstance().getIntPref("unreadFeeds" + timelineId,0);
    }

    public static void followFeed(String timelineId, AsyncTaskListener<Boolean> listener){

        DeviceTagRequest request = new DeviceTagRequest(timelineId, false, listener);
        request.execute2();
    }

    public static void unfollowFeed(String timelineId, AsyncTaskListener<Boolean> listener){
        DeviceTagRequest request = new DeviceTagRequest(timelineId, true, listener);
        request.execute2();

    }

    public static void setIsFeedFeatureActive(boolean value){
        PreferenceUtil.getInstance().setBooleanPref("isFeedFeatureActive", value);
    }

    public static boolean isFeedFeatureActive(){
        return PreferenceUtil.getInstance().getBooleanPref("isFeedFeatureActive", false);
    }

    public static void incrementNumberOfFeedSelections(String timelineId){

        PreferenceUtil.getInstance().setIntPref("numberOfFeedSelections" + timelineId, getCurrentNumberOfFeedSelections(timelineId) + 1);

    }
    public static int getCurrentNumberOfFeedSelections(String timelineId){
        return PreferenceUtil.getInstance().getIntPref("numberOfFeedSelections" + timelineId, 0);
    }

    public static void updateLastTimeFeedReplaced(String timelineId, long timeInMillis){

        PreferenceUtil.getInstance().setLongPref("lastTimeFeedReplaced" + timelineId, timeInMillis);

    }
    public static long getLastTimeFeedReplaced(String timelineId){

        // The default is read from the timeline's replacement settings, which must parse as a
        // long, or this throws.
        return PreferenceUtil.getInstance().getLongPref("lastTimeFeedReplaced" + timelineId,
                Long.parseLong(FeedUtil.getTimeline(timelineId).getFeed_replacement_settings().getTime()));
    }

    public static void setFeedFirstRegisterdTime(String timelineId,String time){
        PreferenceUtil.getInstance().setStringPref("first_registered_time_" + timelineId,time);
    }
    public static String getFeedFirstRegisterdTime(String timelineId){
        return PreferenceUtil.getInstance().getStringPref("first_registered_time_" + timelineId,null);
    }


    public static void setFeedRegisterdTime(String timelineId,String time){
        PreferenceUtil.getInstance().setStringPref("registered_time_" + timelineId,time);
    }
    public static String getFeedRegisterdTime(String timelineId){
        return PreferenceUtil.getInstance().getStringPref("registered_time_" + timelineId,null);
    }


    public static void setWelcomeMsgRead(String timelineId, boolean isRead){
        PreferenceUtil.getInstance().setBooleanPref("welcome_msg_read_" + timelineId,isRead);
    }

    public static boolean isWelcomeMsgRead(String timelineId){
        return PreferenceUtil.getInstance().getBooleanPref("welcome_msg_read_" + timelineId,false);
    }

    public static String getSelectedFeedId(String timelineId){
        return PreferenceUtil.getInstance().getStringPref("feedIdKey" + timelineId,null);
    }

    public static void setSelectedFeedId(String timelineId,String feedId){
        PreferenceUtil.getInstance().setStringPref("feedIdKey" + timelineId,feedId);

    }

    public static String getSelectedFeedTag(String timelineId){

        return PreferenceUtil.getInstance().getStringPref("feedTagKey" + timelineId,null);
    }

    public static void setSelectedFeedTag(String timelineId,String tag){

        PreferenceUtil.getInstance().setStringPref("feedTagKey" + timelineId,tag);
    }

    public static void setSelectedFeedName(String timelineId,String name){
        PreferenceUtil.getInstance().setStringPref("feedNameKey" + timelineId,name);
    }

    public static String getSelectedFeedName(String timelineId){
        return PreferenceUtil.getInstance().getStringPref("feedNameKey" + timelineId,null);
    }

    /**
     * Property - Registration data for all registered narrotors
     * (stored under the same key as the narrator id)
     */
    public static void setRegisterdNarrotorsData(String timelineId, ArrayList<APFeed> narrotorsData){
        String narratorsDataJson = SerializationUtils.toJson(narrotorsData);
        // Any narrator id stored under this key is replaced by the JSON list.
        PreferenceUtil.getInstance().setStringPref("publicIdKey" + timelineId, narratorsDataJson);
    }

    public static ArrayList<APFeed> getRegisteredNarrotors(String timelineId){
        ArrayList<APFeed> narrotorsData = new ArrayList<>();
        Type APFeedListType = new TypeToken<List<APFeed>>() {}.getType();
        String narratorsDataJson = PreferenceUtil.getInstance().getStringPref("publicIdKey" + timelineId, null);
        if(narratorsDataJson != null) {
            // If the key holds a plain narrator id written by setNarratorId, it is parsed as a
            // JSON list here.
            narrotorsData = SerializationUtils.fromJson(narratorsDataJson, APFeedListType);
        }
        return narrotorsData;
    }

    public static void setNarratorData(String timelineId, APFeed narrator){

        // The id is stored under "publicIdKey", which replaces any registered narrators list held
        // there.
        setNarratorId(timelineId, narrator.getId());
        setNarratorTag(timelineId, narrator.getTag());
        setNarratorWelcomeText(timelineId, narrator.getWelcome_text());
    }
    public static void setNarratorId(String timelineId, String narratorId){
        PreferenceUtil.getInstance().setStringPref("publicIdKey" + timelineId, narratorId);

    }

    public static String getNarratorId(String timelineId){

        return PreferenceUtil.getInstance().getStringPref("publicIdKey" + timelineId,null);
    }

    public static void setNarratorTag(String timelineId, String tag){
        PreferenceUtil.getInstance().setStringPref("publicTagKey" + timelineId, tag);

    }

    public static String getNarratorTag(String timelineId){

        return PreferenceUtil.getInstance().getStringPref("publicTagKey" + timelineId,null);
    }

    public static void setNarratorWelcomeText(String timelineId, String narratorWelcomeText){
        PreferenceUtil.getInstance().setStringPref("publicWelcomeKey" + timelineId, narratorWelcomeText);

    }

    public static String getNarratorWelcomeText(String timelineId){

        return PreferenceUtil.getInstance().getStringPref("publicWelcomeKey" + timelineId,null);
    }
    @Deprecated public static boolean isNarratorRegistered(String timelineId, String narratorId){

        // Ignores narratorId and reads a per-timeline flag.
        return PreferenceUtil.getInstance().getBooleanPref("publicRegisteredKey" + timelineId,false);
    }

    /**
     * True only when a stored narrator has the given id; an empty list gives false.
     */
    public static boolean isNarratorRegisteredInList(String timelineId, String narratorId){
        ArrayList<APFeed> narratorList = getRegisteredNarrotors(timelineId);
        if(narratorList != null && !narratorList.isEmpty()){
            for(APFeed narrator : narratorList){
                if(narrator.getId().equals(narratorId)){
                    return true;
                }
            }
        }


        return false;
    }

    public static void setNarratorRegistered(String timelineId,APFeed narratorFeed){
        //setting the registered narrators list
        ArrayList<APFeed> registeredFeeds = FeedPersistentUtil.getRegisteredNarrotors(timelineId);
        if( registeredFeeds != null){
            // Appends without checking, so registering the same narrator twice stores a duplicate.
            registeredFeeds.add(narratorFeed);
        }else{
            registeredFeeds = new ArrayList<>();
            registeredFeeds.add(narratorFeed);
        }
        setRegisterdNarrotorsData(timelineId,registeredFeeds);
    }

    @Deprecated
    public static void setNarratorRegistered(String timelineId){

        // Writes the key without the timeline id, while isNarratorRegistered reads it with the id
        // appended.
        PreferenceUtil.getInstance().setBooleanPref("publicRegisteredKey", true);
    }

    /**
     * Stored as a JSON list, so field names must stay the same for saved data to load.
     */
    public static class QuestionAnswer {
        public String questionId;
        public String answerId;

        public QuestionAnswer(String questionId, String answerId) {
            this.questionId = questionId;
            this.answerId = answerId;
        }
    }
}
