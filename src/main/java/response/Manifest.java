package response;

import app.base.BaseEntity;
import app.annotation.SerializedName;
import java.util.List;
import java.util.Map;

public class Manifest extends BaseEntity<PurchaseResponse.ConfigWrapper> 
{
    public static class Snapshot {

        @SerializedName("33ae7cb1739b72a8" +
                "-237290424")
        public Index index = null;

        @SerializedName("f89299c614926403" +
                "-237290424")
        public String hash = null;
    }

    public static class Listing {

        @SerializedName("cb8724cb4b3275ec" +
                "-237290424")
        public List<Entry> items;

        @SerializedName("d927cd2b684985d1" +
                "-237290424")
        public List<Entry> extras;
    }

    public static class Entry {

        @SerializedName("9544d8b764ff80ef" +
                "-237290424")
        public String name;

        @SerializedName("2a7a53c09fa50c3b" +
                "c1760af15c262dc8" +
                "-237290424")
        public String key;
    }

    public class Index {
        @SerializedName("7a8d4eece0c16dcb" +
                "-237290424")
        public String version;

        @SerializedName("11bfa1366c696fac" +
                "9199b8e310aa7af3" +
                "-237290424")
        public Map<String,Map<String, String>> localeNames = null;

        @SerializedName("cb8724cb4b3275ec" +
                "-237290424")
        public Listing listing;

        @SerializedName("68a8d48205a4f60d" +
                "a561a524e1761311" +
                "5fdb84341a0090f6" +
                "-237290424")
        public Map<String, List<Module>> byLocale;

        @SerializedName("cd4ebe55196de1a0" +
                "2fd2cd44da63f027" +
                "-237290424")
        public Map<String, List<Module>> byPlatform;

        @SerializedName("415a18f3b0bfbc9f" +
                "-237290424")
        public Map<String, List<Module>> modules;

        public Map<String, List<Module>> byRegion;

        @SerializedName("c4a9db1bc89b6e3b" +
                "5fdb84341a0090f6" +
                "-237290424")
        public Map<String, List<Patch>> patches;

        @SerializedName("fae629013bc1225847edba6479abe65c" +
                "-237290424")
        public Map<String, Object> properties;


        @SerializedName("bc1eb472c5529d28c84583d2c125344c" +
                "-237290424")
        public Map<String, Bundle> bundles;

        @SerializedName("30ff7ff48f93258b" +
                "-237290424")
        public Map<String, Object> extraOptions = null;

        @SerializedName("ad7161ccbcb132e98" +
                "00ae5f79c93434b" +
                "-237290424")
        public Map<String, Object> flags = null;

        @SerializedName("5956f37370b7f11b" +
                "dda3c24d6e4f4d13" +
                "-237290424")
        public Map<String, Object> settings = null;

        @SerializedName("0deabb75eb3bd894" +
                "521482c4fde5d6ad" +
                "-237290424")
        public Map<String, Object> overrides = null;

        @SerializedName("0dac0c1dee3670fc" +
                "-237290424")
        public Score score;
    }

    public class Module {
        @SerializedName("92f9aad9a51c9684" +
                "-237290424")
        public String title;

        @SerializedName("e04e3aae60e9b6538b8875cd7e892fb3" +
                "-237290424")
        public int code;

        @SerializedName("74f6d06a330f5a9f19c0c0a5c8194340" +
                "-237290424")
        public int size;

    }

    public class Patch {
        @SerializedName("00cf77dd3da901c5" +
                "466284191fdd1e1a" +
                "-237290424")
        public int offset;

        @SerializedName("92f9aad9a51c9684" +
                "-237290424")
        public String label;

        @SerializedName("74f6d06a330f5a9f" +
                "19c0c0a5c8194340" +
                "-237290424")
        public int length;

    }

    public class Bundle {
        @SerializedName("52672054c9c026d6" +
                "-237290424")
        public int count;

        @SerializedName("c98c4f75f1766cf8" +
                "c9ab8cf173cbe4f0" +
                "-237290424")
        public long timestamp;
    }

    public class Score {
        @SerializedName("557682b75d98b06e" +
                "94c11ff5815cb67e" +
                "15ad92f76938f1cd" +
                "7e130f8f4b8daef9" +
                "-237290424")
        public float weight = 0;

        public float value;
    }
}
