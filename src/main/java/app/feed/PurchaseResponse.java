package app.feed;

import app.base.BaseEntity;

public class PurchaseResponse extends BaseEntity<Object> {
}
