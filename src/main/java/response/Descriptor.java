package response;

import app.base.BaseEntity;
import app.annotation.SerializedName;
import java.util.Map;

public class Descriptor extends BaseEntity<Descriptor.Session> 
{
    public static class Session {

        @SerializedName("43f0f204fe2d193a" +
                "abddf669ebe036f2" +
                "-237290424")
        public Object extra;

        @SerializedName("f4fe2b1b1bc8b72b" +
                "-237290424")
        public PurchaseResponse.ConfigData group = null;

        @SerializedName("438c59f50ba798af" +
                "5fdb84341a0090f6" +
                "-237290424")
        public Object  payload;

        @SerializedName("eaa6537ce5e5b358" +
                "edd4ce855895be98" +
                "8dd4a6031bb5958c" +
                "-237290424")
        public Limits limits;

        @SerializedName("eaa6537ce5e5b358" +
                "ebebfa257a3a1d43" +
                "5f2c9402135aab67" +
                "-237290424")
        public String description;

        @SerializedName("3332dab4a327fd11" +
                "eb57b847" +
                "11c2410f" +
                "-237290424")
        public int window;

        @SerializedName("f88efdb8" +
                "d279749f" +
                "d997c952" +
                "57ef2ea4" +
                "-237290424")
        public String category;

        @SerializedName("862f4f7096644de4" +
                "5fdb84341a0090f6" +
                "-237290424")
        public int level;

        @SerializedName("1da05fcfad6696a0" +
                "-237290424")
        public Download download;

        @SerializedName("4f98fe25c7120f8f" +
                "-237290424")
        public String alias = null;

        @SerializedName("17b213bb5782ec30" +
                "-237290424")
        public Map<String, Object> attributes;

        @SerializedName("18edb531231677be" +
                "adde15b9c6583979" +
                "-237290424")
        public String revision;

        @SerializedName("e1af2acc6e18ed0b" +
                "-237290424")
        public String kind;

        @SerializedName("3b9efbfa516272b69a42cbd1dddd5a4b5e0df7c6727eb9af" +
                "-237290424")
        public float ratio;

        @SerializedName("70e3052409e2bc9e" +
                "-237290424")
        public String origin;

        @SerializedName("9c8a16f6bac6f9f9" +
                "-237290424")
        public int priority;

        @SerializedName("be87cc7b8eb01b27" +
                "-237290424")
        public String parent;

        @SerializedName("d9b131bf655819c5" +
                "-237290424")
        public String tag;

        @SerializedName("ee656b865f632de1" +
                "2a1f3f069ed7a485" +
                "-237290424")
        public Object value;

        @SerializedName("b963726093a8da17" +
                "-237290424")
        public boolean active;

        @SerializedName("7ac928375a192acf" +
                "47edba6479abe65c" +
                "-237290424")
        public int capacity;

        @SerializedName("be5a38b01e46c022" +
                "a87133b87cd1a3e6" +
                "-237290424")
        public String locale;

        @SerializedName("e2bc748fecb72185" +
                "25575c30cd47c14e" +
                "-237290424")
        public String name;

        @SerializedName("07bc5769082ef7c869aedc86b22345b8" +
                "-237290424")
        public int batch;

        @SerializedName("ec39d165e86b27be" +
                "afc432146fbab873" +
                "-237290424")
        public String owner;

        @SerializedName("3c51cf98b49425ad" +
                "-237290424")
        public int depth;

        @SerializedName("e2bc748fecb72185" +
                "25b2ab20259ed4b2" +
                "-237290424")
        public int retryLimit;

        @SerializedName("33ae7cb1739b72a8" +
                "-237290424")
        public Manifest.Index snapshot;

    }

    public static class Download {

        @SerializedName("027ae6febb1afa05" +
                "-237290424")
        public boolean isCached;

        @SerializedName("951fb1fe71b78ffa" +
                "-237290424")
        public boolean isRequired;

        @SerializedName("b09124d0922ca6ba" +
                "-237290424")
        public String md5;

        @SerializedName("5846ada92c70b8d9" +
                "-237290424")
        public String url;

        @SerializedName("d1cd0607a4dfa7fa" +
                "-237290424")
        public String mirror;

        @SerializedName("4ca1f6d023f7c638" +
                "-237290424")
        public String checksum;

        @SerializedName("22718b31cf2c0842" +
                "-237290424")
        public boolean isVerified;

        @SerializedName("bde5dc5dd7198062" +
                "-237290424")
        public String filename;
    }

    public static class Limits
    {
        @SerializedName("8894e3f6003868b0" +
                "-237290424")
        public String region;

        @SerializedName("9c794ba624463d2d" +
                "cc9d6fea1ecc9679" +
                "-237290424")
        public int minSize;

        @SerializedName("b9547c8198faa6c1" +
                "-237290424")
        public int maxSize;

        @SerializedName("f89299c614926403" +
                "-237290424")
        public String label;
    }
}
