package ir.zalredor.biamooz.model;

/**
 * One search suggestion. type 1 is a master, any other type a school; text names its parent.
 */
public class SearchResponse {
    private int id;
    private int type;
    private String name;
    private String text;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }
}
