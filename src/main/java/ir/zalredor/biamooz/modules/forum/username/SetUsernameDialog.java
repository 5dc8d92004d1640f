/*
 * Modal dialog that asks for a forum username and sends it to the server with SetUsernameTask. The
 * constructor makes it non-cancelable, so back presses and outside taps do not close it. It closes
 * on a successful set, or through the exit button, which also calls the subclass's onExit. A
 * loading overlay shows while the request runs and hides on success or failure.
 */
package ir.zalredor.biamooz.modules.forum.username;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatEditText;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.network.BiamoozService;
import ir.zalredor.biamooz.network.ErrorDialogPresenter;
import ir.zalredor.biamooz.utils.ToastBuilder;
import ir.zalredor.biamooz.widgets.CustomDialog;

public abstract class SetUsernameDialog
        extends Dialog
        implements View.OnClickListener {

    /**
     * Host activity, used instead of the dialog context for the error presenter and for the
     * finishing check.
     */
    private Activity activity;
    private AppCompatEditText usernameInput;
    private FrameLayout loadingLayout;

    public SetUsernameDialog(Activity activity) {
        super(activity, R.style.DarkDialogTheme);
        this.activity = activity;
        setCancelable(false);
    }

    private void initViews() {
        loadingLayout = findViewById(R.id.set_username_fl_loading);
        usernameInput = findViewById(R.id.set_username_edt);
        findViewById(R.id.set_username_btn_set).setOnClickListener(this);
        findViewById(R.id.set_username_btn_exit).setOnClickListener(this);
    }

    public abstract void onExit();

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.set_username_btn_set:
                // Counts the characters in the field; fewer than 3, such as "ab", shows a toast
                // and sends nothing.
                if (usernameInput.length() >= 3) {
                    new SetUsernameTask().execute();
                } else {
                    ToastBuilder toast = ToastBuilder.create(getContext());
                    toast.setMessage("حداقل 3 کاراکتر وارد کنید.");
                    toast.show();
                }
                break;
            case R.id.set_username_btn_exit:
                // Dismisses first, then lets the subclass react to the exit.
                dismiss();
                onExit();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here, so initViews can find its views right after.
        setContentView(R.layout.dialog_set_username);
        initViews();
    }

    private class SetUsernameTask
            extends AsyncTask<Object, Void, Void>
            implements ErrorDialogPresenter.ErrorDialogListener {

        private BiamoozService request;
        private String username;

        @Override
        public void onRetry(CustomDialog dialog) {
            dialog.dismiss();
            // A retry builds a new task, which reads the field again in onPreExecute, so any edits
            // made meanwhile are sent.
            new SetUsernameTask().execute();
        }

        @Override
        public void onFailure(Exception e, int errorCode, String message, String errorText, CustomDialog errorDialog) {
            // Cancelling skips onPostExecute, so the dialog stays open for another try; views
            // change only while the host activity is not finishing.
            cancel(true);
            if (!activity.isFinishing()) {
                loadingLayout.setVisibility(View.GONE);
                errorDialog.show();
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            loadingLayout.setVisibility(View.GONE);
            ToastBuilder toast = ToastBuilder.create(getContext());
            toast.setMessage("نام کاربری اعمال شد.");
            toast.show();
            // A successful set closes the dialog without calling onExit.
            dismiss();
        }

        @Override
        public void onExit(CustomDialog dialog) {
            // Closing the error dialog leaves this dialog open with the typed name.
            dialog.dismiss();
        }

        @Override
        protected Void doInBackground(Object... objects) {
            request.setForumUserName(username);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingLayout.setVisibility(View.VISIBLE);
            // Captured on the main thread before the background call uses it.
            username = usernameInput.getText().toString();
            request = new BiamoozService("set_username");
            ErrorDialogPresenter p = ErrorDialogPresenter.create(activity);
            p.setRequest(request);
            p.setListener(this);
            p.execute();
        }
    }
}
