/*
 * Carries scalar values, one AppVersion object and five lookup lists as plain fields, each with a
 * getter and setter, so whatever builds the object fills it and readers pull values back one at a
 * time. No method validates, copies or derives anything: lists and the nested version object are
 * stored and returned as the same references, so changing a returned list changes this object too.
 * Unset fields keep Java defaults, zero for the numbers and null for the strings, lists and
 * version.
 */
package ir.zalredor.biamooz.model;

import java.util.List;

public class SplashData {

    private int type;
    private AppVersion ver;
    private long ts;
    private String name;
    /**
     * grade_id and grade_name are stored separately with no link between them, and setting one
     * never updates the other, so a caller changing the grade must set both.
     */
    private int grade_id;
    private String grade_name;
    /**
     * city_id and city_name follow the same rule as the grade pair: two independent fields that
     * only agree if the caller sets both.
     */
    private int city_id;
    private String city_name;
    private String supp_telegram;
    private String supp_email;
    private String supp_phone;
    private List<Grade> grades;
    /**
     * cities and active_cities are independent lists of the same element type; nothing here keeps
     * one a subset of the other or keeps them in step.
     */
    private List<City> cities;
    private List<City> active_cities;
    /**
     * lessons and fields share the Lesson element type but are separate references, so replacing
     * one leaves the other untouched.
     */
    private List<Lesson> lessons;
    private List<Lesson> fields;

    public int getType() {
        return type;
    }

    public AppVersion getVer() {
        return ver;
    }

    public long getTs() {
        return ts;
    }

    public String getName() {
        return name;
    }

    public int getGrade_id() {
        return grade_id;
    }

    public String getGrade_name() {
        return grade_name;
    }

    public int getCity_id() {
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getSupp_telegram() {
        return supp_telegram;
    }

    public String getSupp_email() {
        return supp_email;
    }

    public String getSupp_phone() {
        return supp_phone;
    }

    public List<Grade> getGrades() {
        return grades;
    }

    public List<City> getCities() {
        return cities;
    }

    public List<City> getActive_cities() {
        return active_cities;
    }

    public List<Lesson> getLessons() {
        return lessons;
    }

    public List<Lesson> getFields() {
        return fields;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVer(AppVersion ver) {
        this.ver = ver;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGrade_id(int grade_id) {
        this.grade_id = grade_id;
    }

    public void setGrade_name(String grade_name) {
        this.grade_name = grade_name;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public void setSupp_telegram(String supp_telegram) {
        this.supp_telegram = supp_telegram;
    }

    public void setSupp_email(String supp_email) {
        this.supp_email = supp_email;
    }

    public void setSupp_phone(String supp_phone) {
        this.supp_phone = supp_phone;
    }

    public void setGrades(List<Grade> grades) {
        this.grades = grades;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }

    public void setActive_cities(List<City> active_cities) {
        this.active_cities = active_cities;
    }

    public void setLessons(List<Lesson> lessons) {
        this.lessons = lessons;
    }

    public void setFields(List<Lesson> fields) {
        this.fields = fields;
    }
}
