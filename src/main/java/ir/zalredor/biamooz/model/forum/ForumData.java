/*
 * Groups forum category, Slider and TopUser lists with one flag; each list is stored and returned
 * as the same reference and stays null until set.
 */
package ir.zalredor.biamooz.model.forum;

import ir.zalredor.biamooz.model.Slider;

import java.util.List;

public class ForumData {
    private List<Category> cats;
    private List<Slider> sliders;
    private List<TopUser> top_users;
    /**
     * A primitive boolean, so it reads false whenever nothing sets it; an absent value and an
     * explicit false look the same.
     */
    private boolean profile_status;

    public List<Category> getCats() {
        return cats;
    }

    public List<Slider> getSliders() {
        return sliders;
    }

    public List<TopUser> getTop_users() {
        return top_users;
    }

    public boolean isProfile_status() {
        return profile_status;
    }

    public void setCats(List<Category> cats) {
        this.cats = cats;
    }

    public void setSliders(List<Slider> sliders) {
        this.sliders = sliders;
    }

    public void setTop_users(List<TopUser> top_users) {
        this.top_users = top_users;
    }

    public void setProfile_status(boolean profile_status) {
        this.profile_status = profile_status;
    }
}
