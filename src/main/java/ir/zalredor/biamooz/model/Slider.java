package ir.zalredor.biamooz.model;

/**
 * A slide or banner. type 1 opens url, 2 shows text, 3 opens school_id and 4 opens master_id.
 */
public class Slider {
    private String pic;
    private int type;
    private String url;
    private String text;
    private int school_id;
    private int master_id;

    public String getPic() {
        return pic;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getText() {
        return text;
    }

    public int getSchool_id() {
        return school_id;
    }

    public int getMaster_id() {
        return master_id;
    }
}
