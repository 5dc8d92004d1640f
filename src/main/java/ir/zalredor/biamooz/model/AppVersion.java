/*
 * Plain holder for two int values and an update URL string; the accessors store and return the
 * fields unchanged, and unset ints read as 0 and the URL as null.
 */
package ir.zalredor.biamooz.model;

public class AppVersion {
    private int ess;
    private int not_ess;

    public int getEss() {
        return ess;
    }

    public int getNot_ess() {
        return not_ess;
    }

    private String update_url;

    public String getUpdate_url() {
        return update_url;
    }

    public void setEss(int ess) {
        this.ess = ess;
    }

    public void setNot_ess(int not_ess) {
        this.not_ess = not_ess;
    }

    public void setUpdate_url(String update_url) {
        this.update_url = update_url;
    }
}
