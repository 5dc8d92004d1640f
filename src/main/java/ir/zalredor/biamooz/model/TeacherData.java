/*
 * Pairs a list of Grade items with a list of CategoryData items; both are stored and returned as
 * the same references and stay null until set.
 */
package ir.zalredor.biamooz.model;

import java.util.List;

public class TeacherData {
    private List<Grade> grades;
    private List<CategoryData> first;

    public List<Grade> getGrades() {
        return grades;
    }

    public List<CategoryData> getFirst() {
        return first;
    }

    public void setGrades(List<Grade> grades) {
        this.grades = grades;
    }

    public void setFirst(List<CategoryData> first) {
        this.first = first;
    }
}
