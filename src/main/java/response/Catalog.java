package response;

import app.base.BaseEntity;
import app.annotation.SerializedName;
import java.util.List;

public class Catalog extends BaseEntity<Catalog.Section> 
{
    public static class Section {

        @SerializedName("94b80a996da15061" +
                "-237290424")
        public int status;

        @SerializedName("2c57dfbf21049ec1" +
                "47edba6479abe65c" +
                "-237290424")
        public List<Group> groups;
    }

    public static class Group {
        @SerializedName("c1760af1" +
                "5c262dc8" +
                "-237290424")
        public int id;

        @SerializedName("55ba2f1d8ff71827" +
                "-237290424")
        public List<Tag> tags;

        @SerializedName("bea84860" +
                "d746b290" +
                "c2a185c7" +
                "718efe62" +
                "-237290424")
        public Manifest.Bundle meta;

    }

    public static class Tag {

        @SerializedName("9544d8b764ff80ef" +
                "-237290424")
        public String name;

        @SerializedName("6076bf619d53f31b" +
                "-237290424")
        public String suffix;

        @SerializedName("ae3e3cf68ddbea41" +
                "-237290424")
        public String prefix;

    }

}
