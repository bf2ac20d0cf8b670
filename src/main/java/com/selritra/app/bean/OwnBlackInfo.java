/*
 * The user's own heikeng state: whether creation is allowed, the ids of the heikeng created and
 * the heikeng joined, and the join record id.
 */
package com.selritra.app.bean;

public class OwnBlackInfo {

    /**
     * canCreate : false
     * createHeikengId : 1
     * joinHeikengId : 1
     * joinId : 3
     */

    private boolean canCreate;
    /**
     * Primitive fields, so any id that is never set reads as 0, not null.
     */
    private int createHeikengId;
    private int joinHeikengId;
    private int joinId;

    public boolean isCanCreate() {
        return canCreate;
    }

    public int getCreateHeikengId() {
        return createHeikengId;
    }

    public int getJoinHeikengId() {
        return joinHeikengId;
    }

    public int getJoinId() {
        return joinId;
    }
}
