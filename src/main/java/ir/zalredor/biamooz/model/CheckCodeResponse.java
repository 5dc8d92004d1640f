/*
 * Holds one boolean flag, false until setChk stores another value.
 */
package ir.zalredor.biamooz.model;

public class CheckCodeResponse {
    public boolean isChk() {
        return chk;
    }

    private boolean chk;

    public void setChk(boolean chk) {
        this.chk = chk;
    }
}
