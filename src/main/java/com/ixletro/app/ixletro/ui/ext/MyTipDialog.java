package com.ixletro.app.ixletro.ui.ext;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.ixletro.app.lenovo.R;

/**
 * The app's tip and confirm dialogs. A button press closes the dialog and then calls the
 * matching IDialogMethod method: sure() for the ok button, cancel() for the cancel button.
 */
public class MyTipDialog {
    public interface IDialogMethod {
        void sure();

        void cancel();
    }

    /** One-button notice. */
    public static void popDialog(Activity a, int titleId, int msgId, int btnId) {
        show(a, a.getString(titleId), a.getString(msgId), a.getString(btnId), null, null, false);
    }

    public static void popDialog(Activity a, int titleId, String msg, int btnId) {
        show(a, a.getString(titleId), msg, a.getString(btnId), null, null, false);
    }

    /** Confirm without a title. */
    public static void popDialog(Activity a, int msgId, int okId, int cancelId, IDialogMethod cb) {
        show(a, null, a.getString(msgId), a.getString(okId), a.getString(cancelId), cb, false);
    }

    public static void popDialog(Activity a, String msg, int okId, int cancelId, IDialogMethod cb) {
        show(a, null, msg, a.getString(okId), a.getString(cancelId), cb, false);
    }

    public static void popDialog(Activity a, int titleId, String msg, int okId, int cancelId, IDialogMethod cb) {
        show(a, a.getString(titleId), msg, a.getString(okId), a.getString(cancelId), cb, false);
    }

    public static void popDialog(Activity a, String title, String msg, int okId, int cancelId, IDialogMethod cb) {
        show(a, title, msg, a.getString(okId), a.getString(cancelId), cb, false);
    }

    /** Confirm of a destructive step: its ok button is shown in the warning colour. */
    public static void popWarningDialog(Activity a, int titleId, String msg, int okId, int cancelId, IDialogMethod cb) {
        show(a, a.getString(titleId), msg, a.getString(okId), a.getString(cancelId), cb, true);
    }

    /** A single button with the given text; pressing it calls sure(). */
    public static void popDialogForLogin(Activity a, String title, String msg, String btnText, IDialogMethod cb) {
        show(a, title, msg, btnText, null, cb, false);
    }

    /** Colours the divider under the title of a shown dialog, where the theme draws one. */
    public static void dialogTitleLineColor(AlertDialog dlg, int color) {
        int id = dlg.getContext().getResources().getIdentifier("titleDivider", "id", "android");
        View divider = id == 0 ? null : dlg.findViewById(id);
        if (divider != null) {
            divider.setBackgroundColor(color);
        }
    }

    private static void show(Activity a, String title, String msg, String ok, String cancel,
                             final IDialogMethod cb, boolean warning) {
        AlertDialog.Builder builder = new AlertDialog.Builder(a, R.style.ixletro_dialog)
                .setMessage(msg)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (cb != null) {
                            cb.sure();
                        }
                    }
                });
        if (title != null) {
            builder.setTitle(title);
        }
        if (cancel != null) {
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (cb != null) {
                        cb.cancel();
                    }
                }
            });
        }
        AlertDialog dlg = builder.create();
        dlg.show();
        if (warning) {
            dlg.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(a.getColor(R.color.tip_dialog_warning));
        }
    }
}
