// Stand-in for Glide's GlideException (shaded as com.alrebex.rcommonlib.glide.load.engine.GlideException).
package com.alrebex.rcommonlib.glide.load.engine;

import java.util.Collections;
import java.util.List;

public final class GlideException extends Exception {
    private final List<Throwable> causes;

    public GlideException(String message, Throwable cause) {
        super(message, cause);
        this.causes = cause == null ? Collections.<Throwable>emptyList() : Collections.singletonList(cause);
    }

    public List<Throwable> getRootCauses() {
        return causes;
    }
}
