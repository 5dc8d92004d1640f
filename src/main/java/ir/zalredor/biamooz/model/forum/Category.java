/*
 * Holds a forum category's title and its SubCategory list, readable only through the two getters.
 */
package ir.zalredor.biamooz.model.forum;

import java.util.List;

/**
 * A forum category with its sub-categories.
 */
public class Category {
    private String title;
    private List<SubCategory> subs;

    public String getTitle() {
        return title;
    }

    public List<SubCategory> getSubs() {
        return subs;
    }
}
