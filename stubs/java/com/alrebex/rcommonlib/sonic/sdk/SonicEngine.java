// Stand-in for VasSonic's SonicEngine (shaded into com.alrebex.rcommonlib.sonic.sdk): the one engine that makes sessions.
package com.alrebex.rcommonlib.sonic.sdk;

public class SonicEngine {
    private static SonicEngine instance;
    private SonicEngine() {}

    public static synchronized boolean isGetInstanceAllowed() {
        return instance != null;
    }

    public static synchronized SonicEngine createInstance(SonicRuntime runtime, SonicConfig config) {
        if (instance == null) {
            instance = new SonicEngine();
        }
        return instance;
    }

    public static synchronized SonicEngine getInstance() {
        if (instance == null) {
            throw new IllegalStateException("SonicEngine::createInstance() needs to be called before SonicEngine::getInstance()!");
        }
        return instance;
    }

    public SonicSession createSession(String url, SonicSessionConfig sessionConfig) {
        return new SonicSession(url, sessionConfig);
    }
}
