// Stand-in for com.adjust.sdk.OnAttributionChangedListener (Adjust attribution callback).
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
