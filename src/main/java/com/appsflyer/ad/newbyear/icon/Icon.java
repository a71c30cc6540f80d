/*
 * Builds an ad tile: an ImageView filling the layout shows a picture the Glide loader fetches from
 * adData.description. When adData.title is set, a single-line black label lies over the image's
 * lower edge. The constructor's width and height only pick the centring rule and the label offset;
 * they do not size the view.
 */
package com.appsflyer.ad.newbyear.icon;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.xor.XorCipher;

public class Icon extends RelativeLayout {
    private AdInfo adData;
    private int width;
    private int height;
    public Icon(Context context) {
        super(context);
    }

    public Icon(Context context, AdInfo adData,int width,int height) {
        super(context);
        this.adData = adData;
        this.width  = width;
        this.height = height;
        initViews(context);
    }

    private void initViews(Context context){
        // Without ad data the layout stays empty.
        if (null == adData){
            return;
        }
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(-1,-1);
        if (width > height){
            iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if (width < height){
            iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        ImageView iconView = new ImageView(context);
        iconView.setId(View.generateViewId());
        if (!TextUtils.isEmpty(adData.description)){
            com.alrebex.rcommonlib.glide.Glide.with(context).load(adData.description).into(iconView);
        }
        addView(iconView,iconParams);

        if (!TextUtils.isEmpty(adData.title)){
            RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(-2,-2);
            textLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, iconView.getId());
            textLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // A taller-than-wide box lifts the label by half the height surplus: 100 by 160 gives
            // 30. That puts it at the lower edge of a square image drawn mid-box by ImageView's
            // default centred scaling.
            if (width < height){
                textLayoutParams.bottomMargin = (height - width)/2;
            }
            TextView textView = new TextView(context);
            textView.setSingleLine(true);
            // TruncateAt.valueOf throws IllegalArgumentException unless the decoded text names a
            // constant. Single-line mode then cuts long titles with that ellipsis.
            textView.setEllipsize(TextUtils.TruncateAt.valueOf(XorCipher.xorToString(new byte[]{36, 122, 114}, "a46ab6cb")));
            textView.setTextColor(Color.BLACK);
            textView.setText(adData.title);
            addView(textView,textLayoutParams);
        }
    }
}
