package com.alrebex.bean;

public abstract class AdInfo {
    public abstract String getOfferId();

    public abstract String getUniqueId();

    public abstract boolean isWebviewSpider();

    public abstract String getClickJumpUrl();

    public abstract int getClickJumpType();

    public abstract String getPackageName();
}
