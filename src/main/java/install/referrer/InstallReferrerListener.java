/*
 * Declares the callback through which a received install referrer is delivered.
 */
package install.referrer;

public interface InstallReferrerListener {
    void onReferrerReceived(String referrer);
}
