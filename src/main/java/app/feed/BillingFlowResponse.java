package app.feed;

import app.base.BaseEntity;

public class BillingFlowResponse extends BaseEntity<Object> {
}
