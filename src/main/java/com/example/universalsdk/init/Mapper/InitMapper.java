/*
 * Holds the configuration returned at SDK start-up as a plain data object, read through getters:
 * agreement and privacy links, version update info, status flags, logo and icon, app id, and
 * background notice settings. The pact statuses default to "0", and the child account text and
 * notice URLs default to an empty string. Reading those before they are filled never gives null,
 * while the other reference fields start as null and the numeric fields as 0.
 */
package com.example.universalsdk.init.Mapper;

import android.graphics.Bitmap;

import com.example.universalsdk.Mapper.BaseMapper;

public class InitMapper extends BaseMapper {

    /**
     * pact_url, the version fields, verification_status, logo, icon, appid, icon_place and
     * activity_swith have getters but no setters here, so from outside this class they can only be
     * filled reflectively.
     */
    private String pact_url;
    private String privacy_url;
    private String version_title;
    private String version_content;
    private String version_url;
    private int version_code;
    private int verification_status;
    private String logo;
    private String icon;
    /**
     * Marked transient, so Java serialization and serializers that honor the modifier leave the
     * decoded image out; it is filled only through setHttpBitmap.
     */
    private transient Bitmap httpBitmap;
    private int register_status;
    private int login_status;
    private String appid;
    private float icon_place;
    private int activity_swith;
    /**
     * Unlike the int login_status and register_status, the pact statuses are strings, so they must
     * be compared as text against "0", not as numbers.
     */
    private String register_pact_status = "0";
    private String login_pact_status = "0";
    private String child_account_description = "";

    private int sdk_notice_type = 0;//背景弹窗公告类型
    private String sdk_notice_image_url = "";//背景弹窗图片地址
    private String sdk_notice_link_url = "";//跳转地址


    public void setLogin_status(int login_status){
        this.login_status = login_status;
    }
    public void setRegister_status(int register_status){
        this.register_status = register_status;
    }
    public String getRegister_pact_status() {
        return register_pact_status;
    }

    public void setRegister_pact_status(String register_pact_status) {
        this.register_pact_status = register_pact_status;
    }

    public String getLogin_pact_status() {
        return login_pact_status;
    }

    public void setLogin_pact_status(String login_pact_status) {
        this.login_pact_status = login_pact_status;
    }


    public String getLogo() {
        return logo;
    }

    public String getIcon() {
        return icon;
    }

    public String getPact_url() {
        return pact_url;
    }

    public String getPrivacy_url() {
        return privacy_url;
    }

    public String getVersion_title() {
        return version_title;
    }

    public String getVersion_content() {
        return version_content;
    }

    public String getVersion_url() {
        return version_url;
    }

    public int getVerification_status() {
        return verification_status;
    }

    public int getVersion_code() {
        return version_code;
    }

    public String getAppid() {
        return appid;
    }

    public int getActivity_swith(){
        return  activity_swith;
    }

    public float getIcon_place() {
        return icon_place;
    }

    public Bitmap getHttpBitmap() {
        return httpBitmap;
    }

    public void setHttpBitmap(Bitmap httpBitmap) {
        this.httpBitmap = httpBitmap;
    }

    public int getLogin_status(){
        return this.login_status;
    }
    public int getRegister_status(){
        return this.register_status;
    }

    /**
     * Starts as an empty string rather than null, so it can be shown or measured before any value
     * arrives.
     */
    public String getChild_account_description() {
        return child_account_description;
    }

    public void setChild_account_description(String child_account_description) {
        this.child_account_description = child_account_description;
    }

    public int getSdk_notice_type() {
        return sdk_notice_type;
    }

    public void setSdk_notice_type(int sdk_notice_type) {
        this.sdk_notice_type = sdk_notice_type;
    }

    public String getSdk_notice_image_url() {
        return sdk_notice_image_url;
    }

    public void setSdk_notice_image_url(String sdk_notice_image_url) {
        this.sdk_notice_image_url = sdk_notice_image_url;
    }

    public String getSdk_notice_link_url() {
        return sdk_notice_link_url;
    }

    public void setSdk_notice_link_url(String sdk_notice_link_url) {
        this.sdk_notice_link_url = sdk_notice_link_url;
    }
}
