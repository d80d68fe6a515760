/*
 * Holds the signed-in user's name, nickname and token in static fields behind a lazily created
 * instance. setAuth fills all three, initAuth clears them, and existNickName is true only for a
 * nickname of at least two characters.
 */
package com.privenex.polarisoffice5;

public class OrangeAuth {

    private static String mUserName;
    private static String mNickName;
    private static String mUserToken;
    private static OrangeAuth sThis;

    private OrangeAuth() {
        initAuth();
    }

    public static OrangeAuth getInstance() {
        if( sThis == null ) {
            sThis = new OrangeAuth();
            return sThis;
        }
        return sThis;
    }

    public void initAuth() {
        mUserName   = null;
        mNickName   = null;
        mUserToken  = null;
    }

    public void setAuth(String userName, String nickName, String userToken ) {
        mUserName   = userName;
        mNickName   = nickName;
        mUserToken  = userToken;
    }

    public void updateNickName(String nickName) {
        mNickName   = nickName;
    }

    public String getUserToken() {
        return mUserToken;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getNickName() {
        return mNickName;
    }

    public boolean existNickName() {
        return mNickName!= null && mNickName.length() > 1;
    }

}
