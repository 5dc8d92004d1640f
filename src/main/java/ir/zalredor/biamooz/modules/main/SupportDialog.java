/*
 * Shows a dialog with a Telegram ID and an email address read from preferences, and opens the
 * matching app when either is tapped. onCreate must inflate the layout and load both values before
 * bindViews runs, because bindViews copies them into the text views and registers this dialog as
 * their click listener. A tap on either row starts an intent and then closes the dialog.
 */
package ir.zalredor.biamooz.modules.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.utils.PrefsWrapper;

public class SupportDialog extends Dialog implements View.OnClickListener {

    private PrefsWrapper preferences;
    /**
     * Filled in onCreate from the SUPP_TELEGRAM and SUPP_EMAIL preference keys, with null passed
     * as the default.
     */
    private String telegramId, email;
    private AppCompatTextView telegramText, emailText;

    SupportDialog(Activity activity) {
        super(activity, R.style.LightDialogTheme);
    }

    private void sendEmail() {
        // ACTION_SENDTO with a mailto: URI goes to mail apps; for a stored email value x the data
        // becomes mailto:x.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:" + email));
        // Only start the intent when a mail app is available
        if (emailIntent.resolveActivity(getContext().getPackageManager()) != null)
            getContext().startActivity(emailIntent);
    }

    private void initExtras() {
    }

    private void bindViews() {
        // Works only after setContentView in onCreate, since findViewById searches the inflated
        // dialog layout.
        telegramText = findViewById(R.id.dialog_support_txt_telegram);
        emailText = findViewById(R.id.dialog_support_txt_email);

        telegramText.setText(telegramId);
        emailText.setText(email);

        telegramText.setOnClickListener(this);
        emailText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by id; any other id returns early, so the dialog stays open.
        switch (v.getId()) {
            case R.id.dialog_support_txt_telegram:
                // Opens the Telegram web link for the stored ID through whichever app handles
                // ACTION_VIEW for that URL.
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://telegram.me/" + telegramId)));
                break;
            case R.id.dialog_support_txt_email:
                sendEmail();
                break;
            default:
                return;
        }
        // Reached only after one of the two actions has been started.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_support);

        preferences = new PrefsWrapper(getContext());

        telegramId = preferences.getString("SUPP_TELEGRAM", null);
        email = preferences.getString("SUPP_EMAIL", null);

        // Order matters: the values are loaded first so bindViews has something to show.
        bindViews();
        initExtras();
    }
}
