/*
 * Shows AlertDialogs with a fixed "确定" button, plus a "取消" button in the second form, wiring each
 * button to the given listener.
 */
package com.veldania.souyue.trade.ui.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogHelper {

    public static void showAlert(Context context, String msg, String title, DialogInterface.OnClickListener ok) {
        // A null listener still lets the button close the dialog, since AlertDialog buttons
        // dismiss it themselves.
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton("确定", ok).show();
    }

    public static void showAlert(Context context, String msg, int titleRes, DialogInterface.OnClickListener ok,
            DialogInterface.OnClickListener cancel) {
        new AlertDialog.Builder(context).setTitle(titleRes).setMessage(msg).setPositiveButton("确定", ok)
                .setNegativeButton("取消", cancel).show();
    }
}
