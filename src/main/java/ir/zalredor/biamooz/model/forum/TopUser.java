/*
 * Holds one entry of a top-user list: an int user_id, a profile name, a reply count and a picture
 * URL, each with a direct getter and setter.
 */
package ir.zalredor.biamooz.model.forum;

public class TopUser {

    private int user_id;
    private String profile_name;
    /**
     * Stored as given; nothing here sorts or ranks users by this count, so any ordering comes from
     * whoever builds the list.
     */
    private int reply_count;
    private String profile_pic_url;

    public int getUser_id() {
        return user_id;
    }

    public String getProfile_name() {
        return profile_name;
    }

    public int getReply_count() {
        return reply_count;
    }

    public String getProfile_pic_url() {
        return profile_pic_url;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setProfile_name(String profile_name) {
        this.profile_name = profile_name;
    }

    public void setReply_count(int reply_count) {
        this.reply_count = reply_count;
    }

    public void setProfile_pic_url(String profile_pic_url) {
        this.profile_pic_url = profile_pic_url;
    }
}
