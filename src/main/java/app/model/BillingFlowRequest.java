package app.model;

public class BillingFlowRequest {
    public long itemId;
}
