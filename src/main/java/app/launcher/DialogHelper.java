/*
 * Shows at most one modal prompt at a time on the activity that ActivityTracker reports. Its
 * positive button opens a store page or a URL through handleAction, and its neutral button can end
 * the process. showDialog does nothing unless ActivityTracker's debugEnabled is true. The dialog
 * reference stops prompts from stacking, and the dismissed flag, once a cancel sets it, blocks
 * every later call for the life of the process.
 */
package app.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDialog;

import ads.AppHelper;

import velnoRo.ActivityTracker;
import app.util.AppInfo;
import app.util.AppUtils;
import app.xor.XorCipher;

public class DialogHelper {
    private static final DialogHelper INSTANCE = new DialogHelper();

    public static DialogHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Last dialog built by showDialog; kept so that a new call returns early while it is still on
     * screen.
     */
    private Dialog dialog = null;
    private AppCompatDialog appCompatDialog = null;
    /**
     * Set only when a dialog is cancelled with exitOnClose false and never reset, so after that
     * showDialog returns at once for the rest of the process.
     */
    private boolean dismissed = false;

    private DialogHelper() {  }

    /**
     * Picks the target in priority order: a non-empty storeId, else a non-empty url, else this
     * app's own package name as the store id. For example, with storeId empty and url set, an
     * Intent built from the XorCipher action string and Uri.parse(url) is started. Any exception,
     * such as having no activity to handle the intent, is printed and swallowed.
     */
    private void handleAction(Activity activity, String storeId, String url) {
        try {
            if (!TextUtils.isEmpty(storeId)) {
                AppUtils.openStorePage(activity, storeId,
                        SdkFacade.getInstance().getSessionId());
            } else if (!TextUtils.isEmpty(url)) {
                Intent update = new Intent(XorCipher.xorToString(new byte[]{86, 94, 92, 20, 87, 10, 1, 29, 94, 94, 76, 3, 86, 23, 75, 82, 84, 68, 81, 9, 86, 77, 51, 122, 114, 103}, "708f8ce3"), Uri.parse(url));
                activity.startActivity(update);
            } else {
                AppUtils.openStorePage(activity,
                        AppInfo.getPackageName(AppHelper.getContext()),
                        SdkFacade.getInstance().getSessionId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDialog(String message,
                           boolean exitOnClose,
                           String storeId,
                           String url) {

        // Both flags are checked before any string or activity work, so a disabled or
        // already-dismissed helper returns at once.
        if (!ActivityTracker.getInstance().debugEnabled) return;
        if (dismissed) return;

        // A null or empty message is replaced with a fixed default text, so the dialog never shows
        // blank.
        if (TextUtils.isEmpty(message)) {
            message = XorCipher.xorToString(new byte[]{119, 18, 10, 7, 70, 68, 70, 7, 68, 65, 13, 13, 95, 68, 95, 4, 22, 70, 12, 7, 17, 3, 81, 15, 83, 18, 13, 17, 17, 5, 70, 3, 95, 94, 5, 0, 93, 1, 30, 66, 102, 94, 1, 3, 66, 1, 16, 23, 70, 86, 5, 22, 84, 74}, "62db1d0b");
        }
        Activity activity = ActivityTracker.getInstance().getActivity();
        // A null or destroyed activity ends the call silently, since a dialog cannot be shown on a
        // destroyed activity's window.
        if (activity == null ||
                activity.isDestroyed()) return;

        if (activity instanceof Activity) {
            // If either dialog field is still showing, no new dialog is built, so repeated calls
            // do not stack prompts.
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            if (appCompatDialog != null && appCompatDialog.isShowing()) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(message)
                    .setPositiveButton(XorCipher.xorToString(new byte[]{96, 68, 85, 86, 64, 7}, "54174b27"),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    handleAction(activity, storeId, url);

                                }
                            })
                    .setNeutralButton(XorCipher.xorToString(new byte[]{119, 15, 88, 68, 6}, "4c77cf1f"),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // With exitOnClose the neutral button ends the process.
                                    // Without it the dialog just closes and dismissed stays false,
                                    // so a later call can show it again.
                                    if (exitOnClose) {
                                        System.exit(0);
                                    }
                                }
                            });
            // Cancelling, for example with the back key, differs from the neutral button: without
            // exitOnClose it sets dismissed, which blocks all future dialogs.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (exitOnClose) {
                        System.exit(0);
                    } else {
                        dismissed = true;
                    }
                }
            });
            // The dialog is stored before it is shown, so the isShowing checks above see it on the
            // next call.
            dialog = builder.create();
            dialog.show();
        } else {
            final String finalMessage = message;
            androidx.appcompat.app.AlertDialog.Builder builder =
                    new androidx.appcompat.app.AlertDialog.Builder(activity);
            builder.setMessage(finalMessage)
                    .setPositiveButton(XorCipher.xorToString(new byte[]{}, ""),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    handleAction(activity, storeId, url);

                                }
                            })
                    .setNeutralButton(XorCipher.xorToString(new byte[]{}, ""),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    if (exitOnClose) {
                                        System.exit(0);
                                    }
                                }
                            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (exitOnClose) {
                        System.exit(0);
                    } else {
                        dismissed = true;
                    }
                }
            });
            appCompatDialog = builder.create();
            appCompatDialog.show();
        }
    }

}
