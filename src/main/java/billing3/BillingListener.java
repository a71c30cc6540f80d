package billing3;

public interface BillingListener {
    void syncProducts();

    void onBillingResponse(String data);

    void onOrderReceived(String paySource, String signature);

    void onStatus(int msgId);
}
