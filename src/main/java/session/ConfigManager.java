package session;

public class ConfigManager {
    public enum SessionState {
        SESSION_START
    }
}
