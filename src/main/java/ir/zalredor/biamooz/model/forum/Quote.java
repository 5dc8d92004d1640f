/*
 * Pairs a profile name with a text; Reply holds one of these in its quote field, which stays null
 * unless set.
 */
package ir.zalredor.biamooz.model.forum;

public class Quote {
    private String profile_name;
    private String text;

    public String getProfile_name() {
        return profile_name;
    }

    public String getText() {
        return text;
    }

    public void setProfile_name(String profile_name) {
        this.profile_name = profile_name;
    }

    public void setText(String text) {
        this.text = text;
    }
}
