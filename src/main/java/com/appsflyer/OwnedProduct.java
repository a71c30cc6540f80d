package com.appsflyer;

public class OwnedProduct {
    public String id;
    public long expireTime;
}
