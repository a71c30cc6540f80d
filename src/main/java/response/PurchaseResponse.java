package response;

import app.feed.Category;

public class PurchaseResponse {

    public static class ConfigWrapper {
    }

    public static class ConfigData {
    }

    public static class PurchaseItem {
        public String productId;
        public Category.Entry entry;
    }
}
