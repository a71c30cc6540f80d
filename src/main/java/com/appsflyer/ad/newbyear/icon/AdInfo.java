package com.appsflyer.ad.newbyear.icon;

//广告信息类
public class AdInfo {
    public String id; // 广告ID
    public String title; // 广告标题
    public String description; // 广告描述
    public String iconUrl; // 图标链接
    public String packageName; // 应用包名
    public String type; // 广告类型
    public long startTime; // 开始时间
    public long endTime; // 结束时间
    public String url = ""; // 跳转URL
    public int priority; // 优先级
}
