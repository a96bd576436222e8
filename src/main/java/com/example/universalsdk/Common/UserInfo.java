/*
 * Plain holder for the current sub-account's id and account name, read when building requests and
 * the login success callback.
 */
package com.example.universalsdk.Common;

/**
 * 当前登录的小号
 */
public class UserInfo {

    private String id;
    private String account;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
