package velnoRo;

import com.appsflyer.OrderInfo;
import com.appsflyer.OwnedProduct;
import com.appsflyer.ProductInfo;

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

    public void sendEvents(final List<ProductInfo> events) {
        dispatch(() -> listener.sendEvents(events));
    }

    public void sendEventList(final List<ProductInfo> events) {
        dispatch(() -> listener.sendEventList(events));
    }

    public void sendAdLogs(final List<OrderInfo> adLogs) {
        dispatch(() -> listener.sendAdLogs(adLogs));
    }

    public void sendPurchases(final List<OwnedProduct> purchases) {
        dispatch(() -> listener.sendPurchases(purchases));
    }
}
