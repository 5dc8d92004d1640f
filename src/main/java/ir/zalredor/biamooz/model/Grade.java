/*
 * Holds an id, a name, a flat list of CategoryData and two lists of Category, so one Grade nests
 * Category objects that in turn hold their own CategoryData lists. Accessors store and return
 * references unchanged, and because the class is Serializable, serializing a Grade writes the
 * nested lists too.
 */
package ir.zalredor.biamooz.model;

import java.io.Serializable;
import java.util.List;

public class Grade implements Serializable {
    private int id;
    private String name;

    public List<CategoryData> getAll() {
        return all;
    }

    public List<Category> getAreas() {
        return areas;
    }

    public List<Category> getFields() {
        return fields;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    private List<CategoryData> all;
    private List<Category> areas;
    private List<Category> fields;

    public void setAll(List<CategoryData> all) {
        this.all = all;
    }

    public void setAreas(List<Category> areas) {
        this.areas = areas;
    }

    public void setFields(List<Category> fields) {
        this.fields = fields;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
