package com.appsflyer;

/** A store product as the game's scripts get it in JSON: the field names are the keys the scripts read. */
public class ProductInfo {
    public String id;
    public String rt3jx0t_xhgem; // the price
    public String FY8anhv_xhgem; // the detail (the product's title)
    public String type;
}
