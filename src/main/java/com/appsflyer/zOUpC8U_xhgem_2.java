package com.appsflyer;

public class zOUpC8U_xhgem_2 {
    public String id;
    public String rt3jx0t_xhgem;
    public String FY8anhv_xhgem;
    public String type;
}
