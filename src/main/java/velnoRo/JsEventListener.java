package velnoRo;

import layaair.game.browser.ExportJavaFunction;

/**
 * Sends each event to the game's JS side as a call of its bridge class.
 */
public class JsEventListener extends BaseLogListener {

    @Override
    protected boolean logKeyValue(String key, String value) {
        ExportJavaFunction.CallBackToJS(NativeBridge.class, key, value);
        return true;
    }
}
