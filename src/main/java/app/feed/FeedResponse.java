/*
 * Models a feed response whose payload is Content: a list of posts plus featured and pinned link
 * lists. Posts carry attachments, an author typed as Manifest.Bundle and tag links from Catalog.
 * Links carry a Label. Every nested class here is a non-static inner class, so creating one in
 * plain Java needs an enclosing FeedResponse instance.
 */
package app.feed;

import java.util.List;

import app.annotation.SerializedName;
import app.base.BaseEntity;
import response.Catalog;
import response.Manifest;

public class FeedResponse extends BaseEntity<FeedResponse.Content> {

    public class Content {
        @SerializedName("")
        public List<Post> posts;
        @SerializedName("")
        public List<Link> featured;
        @SerializedName("")
        public List<Link> pinned;
    }

    public class Paging {
        @SerializedName("")
        public int page;
        @SerializedName("")
        public long timestamp;
    }

    public class Post {
        @SerializedName("")
        public int id;
        @SerializedName("")
        public String title;
        @SerializedName("")
        public int type;
        @SerializedName("")
        public float ratio;
        @SerializedName("")
        public List<Attachment> attachments;
        @SerializedName("")
        public Manifest.Bundle author;
        @SerializedName("")
        public List<Catalog.Tag> links;
    }

    public class Link {
        @SerializedName("")
        public long id;
        @SerializedName("")
        public Label label;
    }

    public class Label {
        @SerializedName("")
        public String text;
        /**
         * Unlike text, productId has no SerializedName annotation.
         */
        public String productId;
    }

    public class Attachment {
        @SerializedName("")
        public String type;
        @SerializedName("")
        public float ratio;
    }

    public class Author {
        @SerializedName("")
        public String name;
        @SerializedName("")
        public String avatarUrl;
        @SerializedName("")
        public String profileUrl;
    }
}
