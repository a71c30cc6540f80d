package com.appsflyer;

public class n0jigct_xhgem_2 {
    public static String[] tB6zc8X_xhgem = new String[]{};
}
