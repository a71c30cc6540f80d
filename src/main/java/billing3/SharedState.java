/*
 * Static values shared across the billing code: the current activity, the result listener and a
 * few strings.
 */
package billing3;

import android.app.Activity;

public class SharedState {
    public static Activity activity;
    public static String pendingValue = "";
    public static BillingListener listener;
    public static String accountId;
    public static String purchaseLabel;
}
