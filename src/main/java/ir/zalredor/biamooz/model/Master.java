/*
 * Plain data holder for one master's details: scalar strings and ids plus lists of strings and of
 * Lesson. Each getter returns its field as the setter stored it, with no checks or copies, so list
 * references are shared with the caller and any unset field reads as null or 0. It carries
 * name-style and id-style lists side by side (cities and cityIds, lessons and lessonIds), filled
 * independently, and nothing keeps each pair in step.
 */
package ir.zalredor.biamooz.model;

import java.util.List;

public class Master {
    private int id;
    private String field_name;
    private String booklet;
    private String cover_pic;
    private String desc;
    /**
     * desc_list is stored apart from desc; neither is built from the other.
     */
    private List<String> desc_list;
    /**
     * field, field_id and field_name are separate values, and fields is a separate list of
     * strings; setting one never updates the others.
     */
    private String field;
    private int field_id;
    private String grade_name;
    /**
     * grade_name and grade_id are independent; neither setter derives or checks the other.
     */
    private int grade_id;
    private String name;
    private String phone;
    private String pic;
    private String video;
    private String short_desc;
    /**
     * cities holds plain strings here, unlike MasterProfile, where the same getter returns City
     * objects, so code moving data between the two types has to convert the elements.
     */
    private List<String> cities;
    private List<String> cityIds;

    public List<String> getDesc_list() {
        return desc_list;
    }

    public void setDesc_list(List<String> desc_list) {
        this.desc_list = desc_list;
    }

    public List<String> getLessonIds() {
        return lessonIds;
    }

    public void setLessonIds(List<String> lessonIds) {
        this.lessonIds = lessonIds;
    }

    public List<String> getCityIds() {
        return cityIds;
    }

    public void setCityIds(List<String> cityIds) {
        this.cityIds = cityIds;
    }

    /**
     * Declared among the accessors rather than with the other fields; it pairs with getLessonIds
     * and setLessonIds above and starts as null.
     */
    private List<String> lessonIds;

    public String getBooklet() {
        return booklet;
    }

    public List<String> getCities() {
        return cities;
    }

    public String getCover_pic() {
        return cover_pic;
    }

    public String getDesc() {
        return desc;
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

    public List<Lesson> getLessons() {
        return lessons;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPic() {
        return pic;
    }

    public String getShort_desc() {
        return short_desc;
    }

    public String getVideo() {
        return video;
    }

    /**
     * These four lists, and education below, are exposed by getters and setters spread across the
     * class; each is null until its setter runs.
     */
    private List<String> fields;
    private List<String> honors;
    private List<Lesson> lessons;
    private List<String> experience;

    public List<String> getEducation() {
        return education;
    }

    private List<String> education;
    public List<String> getExperience() {
        return experience;
    }

    public void setBooklet(String booklet) {
        this.booklet = booklet;
    }

    public void setCities(List<String> cities) {
        this.cities = cities;
    }

    public void setCover_pic(String cover_pic) {
        this.cover_pic = cover_pic;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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

    public void setLessons(List<Lesson> lessons) {
        this.lessons = lessons;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setShort_desc(String short_desc) {
        this.short_desc = short_desc;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setExperience(List<String> experience) {
        this.experience = experience;
    }

    public void setEducation(List<String> education) {
        this.education = education;
    }
}
