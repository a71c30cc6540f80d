package com.appsflyer;

public class OrderInfo {
    public String id;
    public String orderId;
}
