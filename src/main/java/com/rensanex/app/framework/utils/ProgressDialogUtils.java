/*
 * Keeps one process-wide instance that shows at most one progress dialog at a time. getInstance
 * creates the instance once and points it at the caller's Context on every call. show discards any
 * current dialog and builds a new one. Its text is chosen in order: a pending message string, then
 * a pending resource id, then the default please-wait text. The pending message, resource id and
 * dismiss listener are one-shot, because show consumes and resets them. All calls must run on the
 * UI thread, as annotated.
 */
package com.rensanex.app.framework.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.support.annotation.UiThread;

import com.rensanex.app.R;
import com.rensanex.app.framework.widget.dialog.MyProgressDialog;

@UiThread
public class ProgressDialogUtils {

    private MyProgressDialog progressDialog;

    private static ProgressDialogUtils progressDialogUtils;
    private Context context;
    String contentMessage;
    @StringRes
    int contentRes;

    /**
     * Static and one-shot: it must be set before show, which attaches it and then clears it.
     */
    private static DialogInterface.OnDismissListener listener;

    private ProgressDialogUtils(Context context) {
        this.context = context;
        progressDialog = new MyProgressDialog(context, R.string.please_wait);
        // A listener already set when the instance is built is wrapped to detach itself after the
        // first dismissal.
        if (listener != null) {
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    listener.onDismiss(dialog);
                    progressDialog.setOnDismissListener(null);
                    listener = null;
                }
            });
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public static ProgressDialogUtils getInstance(Context context) {

        // Double-checked creation builds the instance only once even if several threads race here.
        if (progressDialogUtils == null) {
            synchronized (ProgressDialogUtils.class) {
                if (progressDialogUtils == null) {
                    progressDialogUtils = new ProgressDialogUtils(context);
                }
            }
        }
        // Replaced on every call, so the next show builds its dialog on the latest caller's
        // Context.
        progressDialogUtils.context = context;
        return progressDialogUtils;
    }

    public void show(String fromMethodName) {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
        progressDialog = null;
        // Trace: setMessage("Saving") followed by setMessage(R.string.x) leaves contentMessage
        // non-null, so the string text wins.
        if (contentMessage != null) {

            progressDialog = new MyProgressDialog(context, contentMessage);
            if (progressDialog != null && listener != null) {
                progressDialog.setOnDismissListener(listener);
            }

        } else if (contentRes != 0) {

            progressDialog = new MyProgressDialog(context, contentRes);
            if (progressDialog != null && listener != null) {
                progressDialog.setOnDismissListener(listener);
            }
        } else {
            progressDialog = new MyProgressDialog(context, R.string.please_wait);
            if (progressDialog != null && listener != null) {
                progressDialog.setOnDismissListener(listener);
            }
        }
        // Reset after use, so a later show without fresh setup gets the default text and no
        // listener.
        listener = null;
        contentMessage = null;
        contentRes = 0;
        progressDialog.show();
        // Logged at error level, so it passes through the LogUtils threshold.
        LogUtils.e(getClass().getSimpleName(), " run_show() , in " + fromMethodName);
    }

    public void dismiss(String fromMethodName) {
        LogUtils.e(getClass().getSimpleName(), " dissmiss -- , in " + fromMethodName);
        // The dialog object is kept after dismissing; the next show replaces it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public static void setProgressDismissListener(DialogInterface.OnDismissListener l) {
        listener = l;
    }

    /**
     * Changes the visible dialog at once and also stores the text for the next show.
     * progressDialog is non-null here because the constructor and every show assign one.
     */
    public void setMessage(String message) {
        this.contentMessage = message;
        progressDialog.setContentMessage(message);
    }

    public void setMessage(@StringRes int contentResID) {
        this.contentRes = contentResID;
        progressDialog.setContentMessage(contentResID);
    }
}
