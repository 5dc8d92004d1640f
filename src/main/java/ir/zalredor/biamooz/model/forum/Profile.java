/*
 * Holds a forum profile as plain fields: counters, text fields, a picture URL and name, and a list
 * of the profile's recent Topic objects. Every accessor reads or writes its field directly with no
 * copying or validation. Unset ints read as zero and unset strings and the list as null.
 */
package ir.zalredor.biamooz.model.forum;

import java.util.List;

public class Profile {
    /**
     * The three counters default to zero when unset, and no setter rejects negative values.
     */
    private int topic_count;
    private int reply_count;
    private int like_count;
    /**
     * birth_date is a raw string; nothing here parses it or checks its format.
     */
    private String birth_date;
    /**
     * gender is a numeric code and gender_text a separate string; the class never derives one from
     * the other, so both must be set to stay consistent.
     */
    private int gender;
    private String gender_text;
    private String profile_pic_url;
    private String profile_pic_name;
    private String profile_name;
    private String city_name;
    private String profile_text;
    /**
     * Each Topic in this list can carry its own list of Reply objects, each of which can hold a
     * Quote, so one profile may reference a whole tree of forum objects.
     */
    private List<Topic> last_topics;

    public int getTopic_count() {
        return topic_count;
    }

    public int getReply_count() {
        return reply_count;
    }

    public int getLike_count() {
        return like_count;
    }

    public String getBirth_date() {
        return birth_date;
    }

    public int getGender() {
        return gender;
    }

    public String getGender_text() {
        return gender_text;
    }

    public String getProfile_pic_url() {
        return profile_pic_url;
    }

    public String getProfile_pic_name() {
        return profile_pic_name;
    }

    public String getProfile_name() {
        return profile_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getProfile_text() {
        return profile_text;
    }

    public List<Topic> getLast_topics() {
        return last_topics;
    }

    public void setTopic_count(int topic_count) {
        this.topic_count = topic_count;
    }

    public void setReply_count(int reply_count) {
        this.reply_count = reply_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public void setBirth_date(String birth_date) {
        this.birth_date = birth_date;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setGender_text(String gender_text) {
        this.gender_text = gender_text;
    }

    public void setProfile_pic_url(String profile_pic_url) {
        this.profile_pic_url = profile_pic_url;
    }

    public void setProfile_pic_name(String profile_pic_name) {
        this.profile_pic_name = profile_pic_name;
    }

    public void setProfile_name(String profile_name) {
        this.profile_name = profile_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public void setProfile_text(String profile_text) {
        this.profile_text = profile_text;
    }

    public void setLast_topics(List<Topic> last_topics) {
        this.last_topics = last_topics;
    }
}
