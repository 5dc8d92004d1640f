/*
 * Holds an id, a name and three lists of CategoryData, with getters returning the fields
 * unchanged. Setters keep the caller's list references, so later changes to a passed list show
 * through the getters, and unset lists read as null. Being Serializable, writing an instance also
 * writes its lists and their elements.
 */
package ir.zalredor.biamooz.model;

import java.io.Serializable;
import java.util.List;

public class Category implements Serializable {
    private int id;
    private String name;

    public List<CategoryData> getAcademies() {
        return academies;
    }

    public int getId() {
        return id;
    }

    public List<CategoryData> getMasters() {
        return masters;
    }

    public String getName() {
        return name;
    }

    public List<CategoryData> getSchools() {
        return schools;
    }

    // fields
    private List<CategoryData> academies;
    private List<CategoryData> masters;
    private List<CategoryData> schools;


    public void setAcademies(List<CategoryData> academies) {
        this.academies = academies;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMasters(List<CategoryData> masters) {
        this.masters = masters;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSchools(List<CategoryData> schools) {
        this.schools = schools;
    }
}
