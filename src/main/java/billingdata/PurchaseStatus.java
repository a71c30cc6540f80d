package billingdata;

import response.PurchaseResponse;

public class PurchaseStatus {
    public int status;
    public long id;
    public PurchaseResponse.PurchaseItem detail;
}
