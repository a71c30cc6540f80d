/*
 * Declares an entity whose payload is a list of Choice records, each with a label, status, id,
 * weight, a Hint and a FeedResponse.Post entry.
 */
package app.feed;

import java.util.List;

import app.annotation.SerializedName;
import app.base.BaseEntity;
import app.xor.XorCipher;

public class Options extends BaseEntity<List<Options.Choice>> {
    /**
     * Both keys are computed once, at class initialisation, by XorCipher.xorToString.
     */
    public static final String secondaryKey = XorCipher.xorToString(new byte[]{}, "");
    public static final String primaryKey = XorCipher.xorToString(new byte[]{}, "");

    public class Choice {
        @SerializedName("")
        public String label;
        @SerializedName("")
        public int status;
        @SerializedName("")
        public int id;
        @SerializedName("")
        public Hint hint;
        @SerializedName("")
        public FeedResponse.Post entry;
        @SerializedName("")
        public float weight;
    }

    public class Hint {
        @SerializedName("")
        public String hint;
    }
}
