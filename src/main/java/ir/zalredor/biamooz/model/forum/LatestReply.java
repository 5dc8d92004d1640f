/*
 * Holds one summary row of a reply as plain fields with direct getters and setters, no checks and
 * no derived values. Unset strings stay null and the ints stay zero.
 */
package ir.zalredor.biamooz.model.forum;

public class LatestReply {

    private int thread_id;
    private String sub_cat_title;
    private String thread_name;
    private String profile_name;
    /**
     * time is kept as a raw string; nothing here parses or checks its format, so any ordering by
     * time is left to the reader.
     */
    private String time;
    /**
     * reply_count is stored as given, not counted from any list, so it is only as current as the
     * last setter call.
     */
    private int reply_count;

    public int getThread_id() {
        return thread_id;
    }

    public String getSub_cat_title() {
        return sub_cat_title;
    }

    public String getThread_name() {
        return thread_name;
    }

    public String getProfile_name() {
        return profile_name;
    }

    public String getTime() {
        return time;
    }

    public int getReply_count() {
        return reply_count;
    }

    public void setThread_id(int thread_id) {
        this.thread_id = thread_id;
    }

    public void setSub_cat_title(String sub_cat_title) {
        this.sub_cat_title = sub_cat_title;
    }

    public void setThread_name(String thread_name) {
        this.thread_name = thread_name;
    }

    public void setProfile_name(String profile_name) {
        this.profile_name = profile_name;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setReply_count(int reply_count) {
        this.reply_count = reply_count;
    }
}
