// Stand-in for the NetOpt controller (com.appsflyer.netopt.netopt.NetOptCtrl): holds the listener that is told
// when the optimised channel is switched on or off.
package com.appsflyer.netopt.netopt;

import com.appsflyer.netopt.netopt.listener.NetOptListener;

public class NetOptCtrl {
    private static final NetOptCtrl instance = new NetOptCtrl();
    private NetOptListener listener;

    public static NetOptCtrl getInstance() {
        return instance;
    }

    public void setSelteRaListener(NetOptListener listener) {
        this.listener = listener;
    }
}
