/*
 * Request body for creating a heikeng: an entry count, a disable flag stored as a string, a
 * fishing spot id, a password and a sort type, each with a plain setter and getter.
 */
package com.selritra.app.bean;

public class RequestBlackCreate {

    /**
     * count : 5
     * disable : true
     * fishingSpotId : 1
     * password : 666666
     * sortType : ORDER_COMPLETE_DATE
     */

    private int count;
    /**
     * Stored as a String, so callers pass text such as "true" rather than a boolean.
     */
    private String disable;
    private String fishingSpotId;
    private String password;
    private String sortType;

    /**
     * The setters return void, so unlike Analytics.Param they cannot be chained; count stays 0
     * unless it is set.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public void setDisable(String disable) {
        this.disable = disable;
    }

    public void setFishingSpotId(String fishingSpotId) {
        this.fishingSpotId = fishingSpotId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }


    public int getCount() {
        return count;
    }

    public String getDisable() {
        return disable;
    }

    public String getFishingSpotId() {
        return fishingSpotId;
    }

    public String getPassword() {
        return password;
    }

    public String getSortType() {
        return sortType;
    }
}
