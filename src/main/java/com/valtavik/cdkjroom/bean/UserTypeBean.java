/*
 * Pairs a user type's display name with its id, held as two strings behind plain getters and
 * setters and never validated.
 */
package com.valtavik.cdkjroom.bean;

public class UserTypeBean {

    private String userTypeName;
    private String userTypeNameId;

    public String getUserTypeName() {
        return userTypeName;
    }

    public void setUserTypeName(String userTypeName) {
        this.userTypeName = userTypeName;
    }

    public String getUserTypeNameId() {
        return userTypeNameId;
    }

    public void setUserTypeNameId(String userTypeNameId) {
        this.userTypeNameId = userTypeNameId;
    }
}
