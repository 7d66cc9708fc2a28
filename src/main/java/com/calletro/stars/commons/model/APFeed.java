/*
 * Data model for a feed's author, such as a character or narrator, with names, flags, tag, welcome
 * text, image, a legacy avatar map and a local last-message timestamp. getName overrides the
 * inherited name accessor to fall back on the first and last names.
 */
package com.calletro.stars.commons.model;

import com.calletro.model.APModel;

import java.util.Map;

public class APFeed extends APModel {

    protected String first_name;

    protected String last_name;

    protected boolean narrator;

    protected boolean is_public;

    protected String tag;

    protected String welcome_text;

    protected EntryImage image;

    protected Map<String, String> avatar;

    /**
     * Defaults to 0 until set; it is not among the other profile fields and is only changed
     * through its setter.
     */
    protected long lastMessageRecievedTimeStamp=0;

    @Override
    public String getName(){
        // When the inherited name is null, the result is first_name, a space, then last_name, e.g.
        // "Ann" and "Lee" give "Ann Lee". Java renders a null part as the text "null".
        return this.name==null?getFirst_name()+" "+getLast_name() : name;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public boolean isNarrator() {
        return narrator;
    }

    public void setNarrator(boolean narrator) {
        this.narrator = narrator;
    }

    /**
     * Backed by is_public; the accessor names drop the is_ prefix.
     */
    public boolean isPublic() {
        return is_public;
    }

    public void setPublic(boolean is_public) {
        this.is_public = is_public;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getWelcome_text() {
        return welcome_text;
    }

    public void setWelcome_text(String welcome_text) {
        this.welcome_text = welcome_text;
    }

    public EntryImage getImage() {
        return image;
    }

    public void setImage(EntryImage image) {
        this.image = image;
    }

    public long getLastMessageRecievedTimeStamp() {
        return lastMessageRecievedTimeStamp;
    }

    public void setLastMessageRecievedTimeStamp(long lastMessageRecievedTimeStamp) {
        this.lastMessageRecievedTimeStamp = lastMessageRecievedTimeStamp;
    }

    @Deprecated
    public Map<String, String> getAvatar() {
        return avatar;
    }

    @Deprecated
    public void setAvatar(Map<String, String> avatar) {
        this.avatar = avatar;
    }

    /**
     * Get the avatar image URL for the given size key.
     */
    @Deprecated
    public String getImageUrl(String size) {
        // Looks up the size key in the avatar map. It returns null for an unknown key and throws
        // NullPointerException when avatar itself was never set.
        return this.avatar.get(size);
    }

}
