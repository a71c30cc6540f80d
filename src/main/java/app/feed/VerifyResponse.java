package app.feed;

import app.base.BaseEntity;

public class VerifyResponse extends BaseEntity<Object> {
}
