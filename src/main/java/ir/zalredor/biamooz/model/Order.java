package ir.zalredor.biamooz.model;

/**
 * An order; created_at stays unparsed text, and user_phone is the phone of the user who ordered.
 */
public class Order {
    private int id;
    private String name;
    private String created_at;
    private String user_phone;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUser_phone() {
        return user_phone;
    }
}
