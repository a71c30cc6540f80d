/*
 * Stand-in for the LayaAir engine host's ExportJavaFunction: the engine hands each callback to the game's JS.
 * Here each callback is logged and recorded, so that a run or a test can see what reached the game.
 */
package layaair.game.browser;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ExportJavaFunction {
    public static final List<Object[]> calls = new ArrayList<>();

    public static void CallBackToJS(Object classObj, String methodName, Object result) {
        Log.i("ExportJavaFunction", "CallBackToJS " + methodName + " -> " + result);
        synchronized (calls) {
            calls.add(new Object[]{classObj, methodName, result});
        }
    }
}
