package com.appsflyer;

public class haepVA3_xhgem_2 {
    public String id;
    public long expireTime;
}
