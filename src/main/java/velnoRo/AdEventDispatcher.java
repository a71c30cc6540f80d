package velnoRo;

import com.appsflyer.Ijm6oNF_xhgem_2;
import com.appsflyer.haepVA3_xhgem_2;
import com.appsflyer.zOUpC8U_xhgem_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the native side's events to the game; what comes before the engine is up waits until flushPending().
 */
public class AdEventDispatcher {
    private static final AdEventDispatcher INSTANCE = new AdEventDispatcher(new JsEventListener());

    private final AdEventListener listener;
    private final List<Runnable> pending = new ArrayList<>();
    private boolean ready = false;

    AdEventDispatcher(AdEventListener listener) {
        this.listener = listener;
    }

    public static AdEventDispatcher getInstance() {
        return INSTANCE;
    }

    public void flushPending() {
        List<Runnable> calls;
        synchronized (this) {
            ready = true;
            calls = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable call : calls) {
            call.run();
        }
    }

    private void dispatch(Runnable call) {
        synchronized (this) {
            if (!ready) {
                pending.add(call);
                return;
            }
        }
        call.run();
    }

    public void sendEvents(final List<zOUpC8U_xhgem_2> events) {
        dispatch(() -> listener.sendEvents(events));
    }

    public void sendEventList(final List<zOUpC8U_xhgem_2> events) {
        dispatch(() -> listener.sendEventList(events));
    }

    public void sendAdLogs(final List<Ijm6oNF_xhgem_2> adLogs) {
        dispatch(() -> listener.sendAdLogs(adLogs));
    }

    public void sendPurchases(final List<haepVA3_xhgem_2> purchases) {
        dispatch(() -> listener.sendPurchases(purchases));
    }
}
