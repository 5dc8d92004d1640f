/*
 * Data holder for a master profile with mostly the same fields as Master, minus the media, name
 * and phone strings, plus an int active. Getters return what setters stored, with no validation or
 * copying, so lists are shared by reference and unset fields read as null or 0. Unlike Master,
 * cities is a list of City objects, while cityIds stays a list of strings.
 */
package ir.zalredor.biamooz.model;

import java.util.List;

public class MasterProfile {
    private int id;
    private String field_name;
    private String desc;
    private List<String> desc_list;
    private String field;
    /**
     * field_id, field_name, field and fields are four independent values; nothing derives one from
     * another.
     */
    private int field_id;
    private String grade_name;
    private int grade_id;
    /**
     * active is a plain int with no range enforced; any value the setter receives is kept as is,
     * and it starts at 0.
     */
    private int active;
    private String short_desc;
    /**
     * cities and cityIds are filled by separate setters, so their lengths or order need not match
     * unless whoever supplies them makes them match.
     */
    private List<City> cities;
    private List<String> cityIds;
    private List<String> fields;
    private List<String> honors;
    /**
     * lessons carries Lesson objects while lessonIds carries strings; like the city pair, they are
     * independent and neither setter updates the other.
     */
    private List<Lesson> lessons;
    private List<String> experience;
    private List<String> education;
    private List<String> lessonIds;


    public int getActive() {
        return active;
    }

    public List<City> getCities() {
        return cities;
    }

    public List<String> getCityIds() {
        return cityIds;
    }

    public String getDesc() {
        return desc;
    }

    public List<String> getDesc_list() {
        return desc_list;
    }

    public List<String> getEducation() {
        return education;
    }

    public List<String> getExperience() {
        return experience;
    }

    public String getField() {
        return field;
    }

    public int getField_id() {
        return field_id;
    }

    public String getField_name() {
        return field_name;
    }

    public List<String> getFields() {
        return fields;
    }

    public int getGrade_id() {
        return grade_id;
    }

    public String getGrade_name() {
        return grade_name;
    }

    public List<String> getHonors() {
        return honors;
    }

    public int getId() {
        return id;
    }

    public List<String> getLessonIds() {
        return lessonIds;
    }

    public List<Lesson> getLessons() {
        return lessons;
    }

    public String getShort_desc() {
        return short_desc;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }

    public void setCityIds(List<String> cityIds) {
        this.cityIds = cityIds;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDesc_list(List<String> desc_list) {
        this.desc_list = desc_list;
    }

    public void setEducation(List<String> education) {
        this.education = education;
    }

    public void setExperience(List<String> experience) {
        this.experience = experience;
    }

    public void setField(String field) {
        this.field = field;
    }

    public void setField_id(int field_id) {
        this.field_id = field_id;
    }

    public void setField_name(String field_name) {
        this.field_name = field_name;
    }

    public void setFields(List<String> fields) {
        this.fields = fields;
    }

    public void setGrade_id(int grade_id) {
        this.grade_id = grade_id;
    }

    public void setGrade_name(String grade_name) {
        this.grade_name = grade_name;
    }

    public void setHonors(List<String> honors) {
        this.honors = honors;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLessonIds(List<String> lessonIds) {
        this.lessonIds = lessonIds;
    }

    public void setLessons(List<Lesson> lessons) {
        this.lessons = lessons;
    }

    public void setShort_desc(String short_desc) {
        this.short_desc = short_desc;
    }
}
