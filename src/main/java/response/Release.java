package response;

import app.base.BaseEntity;
import app.annotation.SerializedName;

public class Release extends BaseEntity<Release.Artifact> 
{
    public static class Artifact {
        @SerializedName("2de0ad5f13588f0a" +
                "-237290424")
        public String path;

        @SerializedName("e1af2acc6e18ed0b" +
                "-237290424")
        public String type;

        @SerializedName("94b80a996da15061" +
                "-237290424")
        public int status;

        @SerializedName("d27331e3089c1a9a" +
                "-237290424")
        public int retries;

    }
}
