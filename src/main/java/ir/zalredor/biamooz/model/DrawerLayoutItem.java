package ir.zalredor.biamooz.model;

/**
 * One drawer entry: id is the view id used to tell the entries apart, icon a drawable resource id.
 */
public class DrawerLayoutItem {
    private int id;
    private int icon;
    private String title;

    public DrawerLayoutItem(int id, int icon, String title) {
        this.id = id;
        this.icon = icon;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
