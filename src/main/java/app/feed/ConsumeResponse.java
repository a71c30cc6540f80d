package app.feed;

import app.base.BaseEntity;

public class ConsumeResponse extends BaseEntity<Object> {
}
