/*
 * Holds one forum topic as plain fields plus its list of Reply objects. Every accessor reads or
 * writes its field directly, so the replies list is shared with the caller and stays null until
 * set.
 */
package ir.zalredor.biamooz.model.forum;

import java.util.List;

public class Topic {

    private int id;
    private String title;
    private String owner;
    private int view;
    /**
     * is_pinned and is_closed are ints rather than booleans; the class accepts any int and leaves
     * the meaning of each value to the reader.
     */
    private int is_pinned;
    private int is_closed;
    /**
     * replies_count is stored separately from replies, so it need not match replies.size(); a
     * topic set with replies_count 12 may hold a list of 3 entries, or null.
     */
    private int replies_count;
    /**
     * Both timestamps are raw strings that are never parsed or compared here.
     */
    private String last_update;
    private String created_at;
    private List<Reply> replies;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getOwner() {
        return owner;
    }

    public int getView() {
        return view;
    }

    public int getIs_pinned() {
        return is_pinned;
    }

    public int getIs_closed() {
        return is_closed;
    }

    public int getReplies_count() {
        return replies_count;
    }

    public String getLast_update() {
        return last_update;
    }

    public String getCreated_at() {
        return created_at;
    }

    public List<Reply> getReplies() {
        return replies;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setView(int view) {
        this.view = view;
    }

    public void setIs_pinned(int is_pinned) {
        this.is_pinned = is_pinned;
    }

    public void setIs_closed(int is_closed) {
        this.is_closed = is_closed;
    }

    public void setReplies_count(int replies_count) {
        this.replies_count = replies_count;
    }

    public void setLast_update(String last_update) {
        this.last_update = last_update;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setReplies(List<Reply> replies) {
        this.replies = replies;
    }
}
