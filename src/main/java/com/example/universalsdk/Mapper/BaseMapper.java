/*
 * Shared response fields filled by Gson; status 1 means success throughout the SDK.
 */
package com.example.universalsdk.Mapper;

/**
 * 接口返回的公共字段
 */
public class BaseMapper {

    private int status;
    private String return_msg;

    public int getStatus() {
        return status;
    }

    public String getReturn_msg() {
        return return_msg;
    }
}
