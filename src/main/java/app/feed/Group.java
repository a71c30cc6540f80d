/*
 * Declares a feed entity whose type parameter is the empty inner Member class.
 */
package app.feed;

import app.base.BaseEntity;

public class Group extends BaseEntity<Group.Member> {

    public class Member {
    }
}
