/*
 * Holds an int and a string; the int reads 0 and the string null until set.
 */
package ir.zalredor.biamooz.model;

public class CheckMobileResponse {
    private int exist;
    private String sms_no;

    public int getExist() {
        return exist;
    }

    public String getSms_no() {
        return sms_no;
    }

    public void setExist(int exist) {
        this.exist = exist;
    }

    public void setSms_no(String sms_no) {
        this.sms_no = sms_no;
    }

}
