package com.alrebex;

public class Const {

    public static class DebugConfig {
        public static boolean debug = false;
        public static boolean onlineThrowable = false;
        public static boolean onlineDebug = false;
    }

    public static class UserAgentHolder {
        public static String userAgent = "";
    }
}
