/*
 * Pairs an int is_locked value with a list of Topic objects; the int is not range-checked, and the
 * list is stored and returned as the same reference.
 */
package ir.zalredor.biamooz.model.forum;

import java.util.List;

public class TopicData {

    private int is_locked;
    private List<Topic> topics;

    public int getIs_locked() {
        return is_locked;
    }

    public List<Topic> getTopics() {
        return topics;
    }

    public void setIs_locked(int is_locked) {
        this.is_locked = is_locked;
    }

    public void setTopics(List<Topic> topics) {
        this.topics = topics;
    }
}
