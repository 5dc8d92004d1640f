/*
 * Broadcast receiver that parses each incoming SMS PDU and keeps only the parts whose originating
 * address matches the configured sender. It joins their bodies in arrival order and passes the
 * result once to a listener. The sender can be changed with setSender, and without a listener the
 * joined text is dropped.
 */
package ir.zalredor.biamooz.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;

public class SmsReceiver extends BroadcastReceiver {

    // interface to communicate with SMS Listener
    public interface SmsListener {
        void onSmsReceived(String sender, String message);
    }


    // instance variables
    private String sender;
    private SmsListener listener;



    // constructor
    public SmsReceiver(String sender) {
        this.sender = sender;
    }



    // setters
    public void setListener(SmsListener listener) {
        this.listener = listener;
    }
    public void setSender(String sender) {
        this.sender = sender;
    }


    // override methods
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle data = intent.getExtras();
        if(data != null) {
            Object[] pdus = (Object[]) data.get("pdus");
            if(pdus != null) {
                String message = "";
                for (Object pdu : pdus) {
                    SmsMessage smsMessage;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String format = data.getString("format");
                        // From API level M the format extra is passed so createFromPdu can parse
                        // the PDU; older levels use the single-argument form.
                        smsMessage = SmsMessage.createFromPdu((byte[]) pdu, format);
                    }
                    else
                        smsMessage = SmsMessage.createFromPdu((byte[])pdu);
                    // only collect messages from the expected sender, with or without the country code
                    if(smsMessage.getOriginatingAddress().equals(sender)
                            || (smsMessage.getOriginatingAddress()).equals("+98"+sender)) {
                        // Concatenation joins the parts of a message split across PDUs; for sender
                        // 3000, the addresses 3000 and +983000 both match.
                        message += smsMessage.getMessageBody();
                    }
                }
                if(message.length() > 0 && listener != null) {
                    // Passes the configured sender string, not the address read from the PDU,
                    // which may carry the +98 prefix.
                    listener.onSmsReceived(sender, message);
                }
            }
        }
    }
}
