/*
 * Holds one forum subcategory as plain fields with direct accessors. It implements Serializable
 * with no declared serialVersionUID, so the runtime derives one from the class shape; adding,
 * removing or retyping a field changes it, and data serialized before such a change will not read
 * back after it.
 */
package ir.zalredor.biamooz.model.forum;

import java.io.Serializable;

public class SubCategory implements Serializable {

    private int id;
    private String title;
    private String text;
    /**
     * thread_count is stored as given rather than counted, and last_update is a raw string.
     */
    private int thread_count;
    private String last_update;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public int getThread_count() {
        return thread_count;
    }

    public String getLast_update() {
        return last_update;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setThread_count(int thread_count) {
        this.thread_count = thread_count;
    }

    public void setLast_update(String last_update) {
        this.last_update = last_update;
    }
}
