package billing2;

public class EnvironmentCheck {
    private static final EnvironmentCheck instance = new EnvironmentCheck();

    public static EnvironmentCheck getInstance() {
        return instance;
    }

    public long currentTime() {
        return System.currentTimeMillis();
    }
}
