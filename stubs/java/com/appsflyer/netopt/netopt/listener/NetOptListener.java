// Stand-in for the NetOpt listener (com.appsflyer.netopt.netopt.listener.NetOptListener).
package com.appsflyer.netopt.netopt.listener;

public interface NetOptListener {
    void onEnable(boolean enable);
}
