/*
 * Groups three lists for one response: two of Slider, in banners and sliders, and one of forum
 * LatestReply entries. Setters keep the given references and getters return them, with null until
 * set; nothing is copied or checked.
 */
package ir.zalredor.biamooz.model;

import ir.zalredor.biamooz.model.forum.LatestReply;

import java.util.List;

public class MainData {
    public List<Slider> getBanners() {
        return banners;
    }

    public List<LatestReply> getLast_forum_replies() {
        return last_forum_replies;
    }

    public List<Slider> getSliders() {
        return sliders;
    }

    private List<Slider> banners;
    private List<LatestReply> last_forum_replies;
    private List<Slider> sliders;

    public void setBanners(List<Slider> banners) {
        this.banners = banners;
    }

    public void setLast_forum_replies(List<LatestReply> last_forum_replies) {
        this.last_forum_replies = last_forum_replies;
    }

    public void setSliders(List<Slider> sliders) {
        this.sliders = sliders;
    }
}
