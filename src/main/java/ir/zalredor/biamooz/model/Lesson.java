package ir.zalredor.biamooz.model;

import java.io.Serializable;

/**
 * A lesson or a field (the field picker uses the same type). Serializable, because it is passed in
 * the FIELDS argument and returned in the LESSON extra.
 */
public class Lesson implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
