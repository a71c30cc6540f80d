package com.appsflyer;

public class Ijm6oNF_xhgem_2 {
    public String id;
    public String orderId;
}
