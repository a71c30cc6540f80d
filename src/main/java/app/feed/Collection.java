/*
 * Declares a feed entity whose type parameter is the empty inner Item class.
 */
package app.feed;

import app.base.BaseEntity;

public class Collection extends BaseEntity<Collection.Item> {

    public class Item {
    }
}
