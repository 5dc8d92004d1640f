/*
 * Holds one forum reply as plain fields, plus an optional nested Quote. Every getter returns its
 * field directly and every setter stores the given value with no checks, so references are shared
 * with the caller. Unset strings and the quote read as null and the ints as zero.
 */
package ir.zalredor.biamooz.model.forum;

public class Reply {

    private int id;
    private int user_id;
    private String user_name;
    private String pic;
    private String thread_title;
    private String text;
    /**
     * Three int fields in one declaration; is_reported and is_liked are ints rather than booleans,
     * so the class accepts any int and leaves the meaning of each value to the reader.
     */
    private int is_reported, is_liked, like_count;
    /**
     * created_at is a raw string that is never parsed or checked here.
     */
    private String created_at;
    /**
     * Stays null unless setQuote is called, so readers must handle a missing quote.
     */
    private Quote quote;

    public int getId() {
        return id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getPic() {
        return pic;
    }

    public String getThread_title() {
        return thread_title;
    }

    public String getText() {
        return text;
    }

    public int getIs_reported() {
        return is_reported;
    }

    public int getIs_liked() {
        return is_liked;
    }

    public int getLike_count() {
        return like_count;
    }

    public String getCreated_at() {
        return created_at;
    }

    public Quote getQuote() {
        return quote;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setThread_title(String thread_title) {
        this.thread_title = thread_title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setIs_reported(int is_reported) {
        this.is_reported = is_reported;
    }

    public void setIs_liked(int is_liked) {
        this.is_liked = is_liked;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setQuote(Quote quote) {
        this.quote = quote;
    }
}
