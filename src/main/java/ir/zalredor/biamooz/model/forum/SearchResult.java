/*
 * Holds one search hit as a title, an int id and two category strings, with direct getters and
 * setters and no checks.
 */
package ir.zalredor.biamooz.model.forum;

public class SearchResult {

    private String title;
    private int id;
    /**
     * main_cat and sub_cat are plain strings, not references to Category or SubCategory objects,
     * so nothing ties them to those types.
     */
    private String main_cat;
    private String sub_cat;

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public String getMain_cat() {
        return main_cat;
    }

    public String getSub_cat() {
        return sub_cat;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMain_cat(String main_cat) {
        this.main_cat = main_cat;
    }

    public void setSub_cat(String sub_cat) {
        this.sub_cat = sub_cat;
    }
}
