package app.model;

public class PurchaseRequest {
    public Payload payload;

    public static class Payload {
        public String json;
    }
}
