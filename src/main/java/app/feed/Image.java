/*
 * Declares a feed entity whose payload type Size holds a byte count as a long.
 */
package app.feed;

import app.annotation.SerializedName;
import app.base.BaseEntity;

public class Image extends BaseEntity<Image.Size> {

    public class Size {
        @SerializedName("")
        public long bytes;
    }
}
