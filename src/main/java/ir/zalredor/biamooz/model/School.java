/*
 * Holds one school's contact details, images and its masters as CategoryData, as plain strings and
 * lists behind getters and setters. Nothing is validated: any string, including null or empty, is
 * stored as given, and list setters keep the caller's reference. Being Serializable, serializing a
 * School also writes the pics and masters lists and their elements.
 */
package ir.zalredor.biamooz.model;

import java.io.Serializable;
import java.util.List;

public class School implements Serializable {

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getCover_pic() {
        return cover_pic;
    }

    public String getDesc() {
        return desc;
    }

    public String getInstagram() {
        return instagram;
    }

    public String getMail() {
        return mail;
    }

    public List<CategoryData> getMasters() {
        return masters;
    }

    public String getName() {
        return name;
    }

    public String getPhone1() {
        return phone1;
    }

    public String getPhone2() {
        return phone2;
    }

    public String getPic() {
        return pic;
    }

    public List<String> getPics() {
        return pics;
    }

    public String getTelegram() {
        return telegram;
    }

    public String getWebsite() {
        return website;
    }

    private String address;
    private String city;
    private String cover_pic;
    private String desc;
    private String instagram;
    private String mail;
    /**
     * masters are CategoryData entries, the same element type Category uses for its masters list,
     * not Master objects.
     */
    private List<CategoryData> masters;
    private String name;
    /**
     * phone1 and phone2 are independent strings; neither is required and no order between them is
     * enforced.
     */
    private String phone1;
    private String phone2;
    /**
     * pic is a single string, pics is a list of strings and cover_pic is a further separate
     * string; setting one never affects the others.
     */
    private String pic;
    private List<String> pics;
    private String telegram;
    private String website;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCover_pic(String cover_pic) {
        this.cover_pic = cover_pic;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setInstagram(String instagram) {
        this.instagram = instagram;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public void setMasters(List<CategoryData> masters) {
        this.masters = masters;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public void setTelegram(String telegram) {
        this.telegram = telegram;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

}
