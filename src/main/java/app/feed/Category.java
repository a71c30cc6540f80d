/*
 * Declares a feed entity typed by its inner Subcategory class, with an optional Entry record.
 */
package app.feed;

import app.base.BaseEntity;

public class Category extends BaseEntity<Category.Subcategory> {
    public Entry entry;

    public static class Entry {
        public String json;
        public String signature;
        public String packageName;
    }

    public class Subcategory {
    }
}
