/*
 * Builds analytics payloads as JSON and posts them through NortaLorWebApi. A lazily created shared
 * instance keeps the activity from initImp, plus the account, channel user and role ids and the
 * merged super properties. The setters and report methods check HyAppApis.getAppId with that
 * activity and do nothing when it returns null. Event reports merge preset device properties,
 * super properties, timestamps, ids and the caller's properties, with later sources overwriting
 * earlier keys. Setting a second account id, or changing the role, clears the super properties so
 * they do not carry over.
 */
package com.nortalor;

import android.app.Activity;
import android.util.Log;

import com.nortalor.interfaces.NortaLorWebResult;
import com.nortalor.tools.HyAppApis;
import com.nortalor.tools.NortaLorUtils;
import com.nortalor.tools.NortaLorWebApi;
import com.nortalor.tools.HyDeviceApis;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据上报基础api实现类
 */
public class NortaLorImp {
    public static NortaLorImp imp;
    private Activity activity;
    private String accountId;
    private JSONObject superProperty;
    private JSONObject userProperty;
    private String roleId;
    private String channelUserId;
    public String debugMode;

    /**
     * Creates the shared instance on the first call; every later call returns that same object
     * with whatever state earlier calls left in it.
     */
    public static NortaLorImp instance() {
        if (imp == null) {
            imp = new NortaLorImp();
        }
        return imp;
    }


    //初始化
    public void initImp(Activity activity, String debugMode) {
        // Stored before the check because every later getAppId check and device lookup reads this
        // activity.
        this.activity = activity;
        this.debugMode = debugMode;
        try {
            if (HyAppApis.getAppId(activity) != null) {
                getPreSetProperties();
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    //accountId已存在时再次设置，做数据清除
    public void setAccountIdImp(String val) {
        if (HyAppApis.getAppId(activity) != null) {
            // The first call only stores the id. Any later call clears superProperty and roleId
            // even when val equals the current id; for example, setting "a" and then "a" again
            // still clears them.
            if (accountId == null) {
                accountId = val;
            } else {
                superProperty = null;
                roleId = null;
                accountId = val;
            }
        }
    }

    public void setChannelUserIdImp(String val) {
        if (HyAppApis.getAppId(activity) != null) {
            // Replacing the channel user id clears nothing.
            channelUserId = val;
        }
    }

    //roleId变化时，做数据清除
    public void setRoleIdImp(String val) {
        if (HyAppApis.getAppId(activity) != null) {
            // The first role is simply stored. A different id clears superProperty, while the same
            // id keeps it. Passing null counts as a change and resets roleId to null, so the next
            // call is treated as the first.
            if (roleId == null) {
                roleId = val;
            } else {
                if (!roleId.equals(val)) {
                    superProperty = null;
                }
                roleId = val;
            }
        }
    }

    //事件埋点
    public void eventImp(String event_name, JSONObject event_property) {
        // Logged before the app id check, so the event appears in the log even when nothing is
        // sent.
        Log.d("NortaLor", "event_name = " + event_name + ", event_property = " + event_property);
        if (HyAppApis.getAppId(activity) != null) {
            try {
                JSONObject json = getEventProperties(event_name, event_property);
                // The response is ignored, and JSON errors are rethrown unchecked to the caller.
                NortaLorWebApi.instance().doPostAction(activity, json, new NortaLorWebResult() {
                    @Override
                    public void result(String res) {

                    }
                });
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }

    //用户属性设置
    public void setUserPropertyImp(JSONObject user_property) {
        if (HyAppApis.getAppId(activity) != null) {
            try {
                JSONObject rootJson = new JSONObject();
                rootJson.put("type", "reportUser");
                rootJson.put("eventName", "用户属性");
                JSONObject dataJson = new JSONObject();
                dataJson.put("#action_type", "userSet");
                dataJson.put("zl_distinct_id", HyDeviceApis.getDeviceID(activity));
                long time = System.currentTimeMillis();
                dataJson.put("zl_update_time", NortaLorUtils.getTimeFormate(time, null));
                dataJson.put("zl_client_time", NortaLorUtils.getTimeFormate(time, null));
                JSONObject propJson;
                if (superProperty != null) {
                    // A copy, so account_id, channel_userid and role_id written below stay out of
                    // the super properties.
                    propJson = new JSONObject(superProperty.toString());
                } else {
                    propJson = new JSONObject();
                }
                // account_id and channel_userid are put even when null; org.json removes a key
                // whose value is put as null, so such ids are simply absent.
                propJson.put("account_id", accountId);
                propJson.put("channel_userid", channelUserId);
                if (roleId != null) {
                    propJson.put("role_id", roleId);
                }

                // Copies the stored properties first and the caller's second, so a caller key such
                // as account_id replaces the stored one. user_property must not be null, since its
                // keys are read directly.
                JSONObject resultJson = new JSONObject();
                Iterator<String> propKeys = propJson.keys();
                Iterator<String> userKeys = user_property.keys();
                while (propKeys.hasNext()) {
                    String key = propKeys.next();
                    resultJson.put(key, propJson.get(key));
                }
                while (userKeys.hasNext()) {
                    String key = userKeys.next();
                    resultJson.put(key, user_property.get(key));
                }
                // Keeps the full merged object last sent, which getUserPropertyApi returns.
                userProperty = resultJson;
                dataJson.put("properties", resultJson);
                rootJson.put("data", dataJson);
                Log.d("NortaLor", "UserProperties = " + rootJson.toString());
                NortaLorWebApi.instance().doPostAction(activity, rootJson, new NortaLorWebResult() {
                    @Override
                    public void result(String res) {

                    }
                });
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }

    //传递公共属性
    public void setSuperPropertyApi(JSONObject property) {
        Log.d("NortaLor", "setSuperPropertyApi, , befroe set = " + superProperty);
        Log.d("NortaLor", "setSuperPropertyApi, , superProperty = " + property);
        if (HyAppApis.getAppId(activity) != null) {
            // Later calls add or overwrite keys in the existing object. The first call stores the
            // caller's own object rather than a copy, so later merges write into it and the
            // caller's own edits show up in reports.
            if (superProperty != null) {
                Iterator<String> keys = property.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    try {
                        superProperty.put(key, property.get(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } else {
                superProperty = property;
            }
            Log.d("NortaLor", "setSuperPropertyApi, , after set = " + superProperty);
        }
    }

    //组装事件上报数据
    private JSONObject getEventProperties(String eventName, JSONObject property) throws JSONException {
        JSONObject rootJson = new JSONObject();
        rootJson.put("type", "reportEvent");
        rootJson.put("eventName", eventName);
        // Merge order is preset properties, super properties, device id and times, ids, then the
        // event's properties, and each later put wins. A super property named zl_os replaces the
        // preset value, and an event property role_id replaces the stored role.
        JSONObject propJson = getPreSetProperties();
        if (superProperty != null) {
            Iterator<String> keys = superProperty.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                propJson.put(key, superProperty.get(key));
            }
        }
        propJson.put("zl_distinct_id", HyDeviceApis.getDeviceID(activity));
        long time = System.currentTimeMillis();
        // Both time fields come from one reading, so they always carry the same moment.
        propJson.put("zl_update_time", NortaLorUtils.getTimeFormate(time, null));
        propJson.put("zl_client_time", NortaLorUtils.getTimeFormate(time, null));
        if (roleId != null) {
            propJson.put("role_id", roleId);
        }
        propJson.put("account_id", accountId);
        propJson.put("channel_userid", channelUserId);

        // An event may be reported without properties.
        Iterator<String> keys = property != null ? property.keys() : new JSONObject().keys();
        while (keys.hasNext()) {
            String key = keys.next();
            propJson.put(key, property.get(key));
        }
        rootJson.put("data", propJson);
        Log.d("NortaLor", "EventProperties = " + rootJson.toString());
        return rootJson;
    }

    //组装预置属性
    public JSONObject getPreSetProperties() throws JSONException {
        // Queries the device and app afresh on each call, so values such as network type reflect
        // the moment of the event; zl_lib and zl_lib_version are fixed strings.
        JSONObject propJson = new JSONObject();
        propJson.put("zl_os_version", HyDeviceApis.getSystemVersion());
        propJson.put("zl_manufacturer", HyDeviceApis.getDeviceBrand());
        propJson.put("zl_os", HyDeviceApis.getOsType());
        propJson.put("zl_device_id", HyDeviceApis.getDeviceID(activity));
        propJson.put("zl_screen_height", HyDeviceApis.getScreenHeight(activity));
        propJson.put("zl_screen_width", HyDeviceApis.getScreenWidth(activity));
        propJson.put("zl_device_model", HyDeviceApis.getDeviceModel());
        propJson.put("zl_device_type", HyDeviceApis.getDeviceType(activity));
        propJson.put("zl_app_version", HyAppApis.getAppVersionName(activity));
        propJson.put("zl_bundle_id", HyAppApis.getBundleId(activity));
        propJson.put("zl_lib", "Android");
        propJson.put("zl_lib_version", "1.0.4");
        propJson.put("zl_network_type", HyDeviceApis.getNetworkType(activity));
        propJson.put("zl_carrier", HyDeviceApis.getCarrier(activity));
        propJson.put("zl_zone_offset", HyDeviceApis.getZoneOffset());
        propJson.put("zl_install_time", HyAppApis.getAppInstallTime(activity));
        propJson.put("zl_simulator", HyDeviceApis.getIsEmulator(activity));
        propJson.put("zl_system_language", HyDeviceApis.getSystemLanguageType(activity));
        propJson.put("zl_mem", HyDeviceApis.getTotalMemory(activity));
        return propJson;
    }

    //获取公共属性json
    public JSONObject getSuperPropertyApi() {
        // Returns the live object rather than a copy, so changes made to it affect every later
        // event and user report.
        return superProperty;
    }

    //获取用户属性json
    public JSONObject getUserPropertyApi() {
        return userProperty;
    }
}
