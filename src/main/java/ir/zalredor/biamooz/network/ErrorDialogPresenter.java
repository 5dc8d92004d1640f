/*
 * Turns ApiClient failures into a non-cancelable CustomDialog, chosen by exception type and HTTP
 * status, and passes it to an ErrorDialogListener along with the error text it shows. create binds
 * an Activity, and setRequest and setListener supply the service and the callbacks. execute then
 * registers this object as the service's failure listener, so setRequest must be called before
 * execute. The Retry and Exit buttons only forward to the listener, and no call here displays the
 * dialog, which is left to onFailure.
 */
package ir.zalredor.biamooz.network;

import android.app.Activity;
import android.util.Log;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.widgets.CustomDialog;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class ErrorDialogPresenter implements ApiClient.FailureListener {

    private Activity activity;
    /**
     * Must be set before execute, which calls it directly.
     */
    private BiamoozService request;
    private ErrorDialogListener listener;

    /**
     * withRetry adds a Retry button and withExit adds an Exit button. Both are forwarded to the
     * listener, so with no listener the buttons do nothing.
     */
    private CustomDialog buildDialog(String title, String message, boolean withRetry, boolean withExit) {
        CustomDialog dialog = CustomDialog.create(activity);
        dialog.setCancelable(false);
        dialog.setTitle(title);
        dialog.setMessage(message);
        if (withRetry) {
            dialog.setPositiveButton(getString(R.string.retry), dialogButton -> {
                if (listener != null)
                    listener.onRetry(dialogButton);
            });
        }
        if (withExit) {
            dialog.setNegativeButton(getString(R.string.exit), dialogButton -> {
                if (listener != null)
                    listener.onExit(dialogButton);
            });
        }
        return dialog;
    }

    private String getString(int id) {
        return activity.getString(id);
    }

    private ErrorDialogPresenter(Activity context) {
        this.activity = context;
    }

    public static ErrorDialogPresenter create(Activity context) {
        return new ErrorDialogPresenter(context);
    }

    public ErrorDialogPresenter setListener(ErrorDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public ErrorDialogPresenter setRequest(BiamoozService request) {
        this.request = request;
        return this;
    }

    /**
     * Only registers this presenter; nothing here sends a request.
     */
    public void execute() {
        request.setListener(this);
    }

    @Override
    public void onError(Exception exception, int code, String message) {
        // onError can arrive on the thread that ran the blocking HTTP call, so building the dialog
        // and calling the listener are moved to the UI thread.
        this.activity.runOnUiThread(() -> {
            String errorText;
            CustomDialog errorDialog;
            // These exceptions come before any response, so code is 0 here and the status branches
            // below would not catch them.
            if (exception instanceof UnknownHostException || exception instanceof SocketException) {
                errorText = getString(R.string.user_is_offline);
                errorDialog = buildDialog("خطای اتصال", errorText, true, true);
                errorDialog.setIconWithTint(R.drawable.ic_wifi_off, R.color.red700);
            } else if (exception instanceof SocketTimeoutException) {
                errorText = getString(R.string.socket_timeout);
                errorDialog = buildDialog("خطای اتصال", errorText, true, true);
                errorDialog.setIconWithTint(R.drawable.ic_wifi_off, R.color.red700);
            } else if (code >= 400 && code < 460) {
                Log.e(ErrorDialogPresenter.class.getSimpleName(), "Error Code : " + code
                        + " | Error Message : " + message + " | Exception : " + exception.getMessage());
                errorText = getString(R.string.client_problem);
                errorDialog = buildDialog("خطا (کد " + code + ")", errorText, false, true);
            } else if (code >= 460 && code < 500) {
                Log.e(ErrorDialogPresenter.class.getSimpleName(), "Error Code : " + code
                        + " | Error Message : " + message + " | Exception : " + exception.getMessage());
                // For a non-2xx reply, the exception message is the response body that ApiClient
                // threw.
                errorText = exception.getMessage();
                errorDialog = buildDialog("خطا (کد " + code + ")", errorText, false, true);
            } else if (code >= 500 && code < 600) {
                Log.e(ErrorDialogPresenter.class.getSimpleName(), "Error Code : " + code
                        + " | Error Message : " + message + " | Exception : " + exception.getMessage());
                errorText = getString(R.string.server_problem);
                errorDialog = buildDialog("خطا (کد " + code + ")", errorText, true, true);
            } else {
                Log.e(ErrorDialogPresenter.class.getSimpleName(), "Error Code : -200"
                        + " | Exception : " + exception.getMessage());
                errorText = getString(R.string.unknown_problem);
                errorDialog = buildDialog("خطای نامعلوم", errorText, true, true);
            }
            // Without a listener, the built dialog is discarded and the failure only leaves the
            // log entries above.
            if (this.listener != null)
                this.listener.onFailure(exception, code, message, errorText, errorDialog);
        });
    }

    /**
     * onRetry and onExit receive the dialog whose button was pressed; onFailure receives the same
     * dialog before it is shown.
     */
    public interface ErrorDialogListener {
        void onRetry(CustomDialog dialog);

        void onFailure(Exception exception, int code, String message, String errorText, CustomDialog dialog);

        void onExit(CustomDialog dialog);
    }

}
