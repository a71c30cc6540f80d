package app.model;

import java.util.List;

public class ProductListRequest {
    public List<String> types;
}
