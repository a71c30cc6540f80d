package com.appsflyer;

public class SettingsDefaults {
    public static String[] tags = new String[]{};
}
