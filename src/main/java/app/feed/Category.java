package app.feed;

import app.base.BaseEntity;

public class Category extends BaseEntity<Category.Subcategory> {

    public class Subcategory {
    }
}
