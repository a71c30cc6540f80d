package com.alrebex.click.bean;

import android.content.Context;

import com.alrebex.bean.AdInfo;

public interface ClickableBean {
    AdInfo getAdinfo();

    Context getApplicationContext();

    String getUa();

    String getOtherContent();

    class JumpResult {
        public final String url;
        public final String errorMessage;

        public JumpResult(String url, String errorMessage) {
            this.url = url;
            this.errorMessage = errorMessage;
        }
    }
}
