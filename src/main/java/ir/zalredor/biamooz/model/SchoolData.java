/*
 * Holds two lists of Grade and one list of CategoryData, so each Grade inside carries its own
 * nested Category and CategoryData lists. All three fields stay null until set.
 */
package ir.zalredor.biamooz.model;

import java.util.List;

public class SchoolData {
    private List<Grade> schools;
    private List<Grade> academies;
    private List<CategoryData> first;

    public List<Grade> getAcademies() {
        return academies;
    }

    public List<CategoryData> getFirst() {
        return first;
    }

    public List<Grade> getSchools() {
        return schools;
    }

    public void setAcademies(List<Grade> academies) {
        this.academies = academies;
    }

    public void setFirst(List<CategoryData> first) {
        this.first = first;
    }

    public void setSchools(List<Grade> schools) {
        this.schools = schools;
    }
}
