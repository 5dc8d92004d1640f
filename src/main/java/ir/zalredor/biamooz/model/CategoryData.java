package ir.zalredor.biamooz.model;

import java.io.Serializable;

/**
 * One list entry (a school, academy, library, institute or teacher). Serializable, because a list
 * of these is passed whole as the MASTER_LIST extra.
 */
public class CategoryData implements Serializable {
    private int id;
    private String name;
    private String short_desc;
    private String pic;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShort_desc() {
        return short_desc;
    }

    public String getPic() {
        return pic;
    }
}
