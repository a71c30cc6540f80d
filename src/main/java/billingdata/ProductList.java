package billingdata;

import java.util.List;

public class ProductList {
    public List<Product> products;

    public static class Product {
        public String productId;
        public long expireTime;
    }
}
