/*
 * Holds the string constants that screens and tests share to store and read the signed-in user's
 * id and names.
 */
package com.dalbenor.streeteye;

public class SharedData {

    // SharedPreferences file of the signed-in user, and its keys
    public static final String USERINFO = "UserInfo";
    public static final String USERID = "UserID";
    public static final String USERFNAME = "UserFName";
    public static final String USERLNAME = "UserLName";
    public static final String USERMNAME = "UserMName";
    public static final String USERFULLNAME = "UserFullName";
}
