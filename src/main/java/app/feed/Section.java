/*
 * Declares a feed entity whose type parameter is the empty inner Row class.
 */
package app.feed;

import app.base.BaseEntity;

public class Section extends BaseEntity<Section.Row> {

    public class Row {
    }
}
