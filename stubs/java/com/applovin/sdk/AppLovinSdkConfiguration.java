// Stand-in for com.applovin.sdk.AppLovinSdkConfiguration (handed to the AppLovin MAX init listener).
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
