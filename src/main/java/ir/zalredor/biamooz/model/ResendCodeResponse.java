/*
 * Holds one string field that stays null until setSms_no assigns it.
 */
package ir.zalredor.biamooz.model;

public class ResendCodeResponse {
    private String sms_no;

    public String getSms_no() {
        return sms_no;
    }

    public void setSms_no(String sms_no) {
        this.sms_no = sms_no;
    }
}
