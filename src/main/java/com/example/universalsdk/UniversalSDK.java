/*
 * Public entry point the game calls, reached through a lazily created singleton. Init has to come
 * first: it stores the Activity and screen size, reads parameters and fetches the server
 * configuration. Every server call goes through post, which signs the parameters, sends them on
 * the shared single-thread executor and hands the JSON reply to a callback on the Activity's UI
 * thread. Login shows a password dialog, keeps the returned token and main user id in the shared
 * session, then either logs in the saved default sub-account or opens the selection screen.
 * Payment, role reporting and identity verification send the session's sub-account id.
 */
package com.example.universalsdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Common.SdkResources;
import com.example.universalsdk.Common.UserStatus;
import com.example.universalsdk.CommonUI.CommonDialog;
import com.example.universalsdk.CommonUI.NoticeDialog;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.InterFace.UniversalLoginCallback;
import com.example.universalsdk.InterFace.UniversalPaymentCallback;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.SubAccountSystem.Controller.SubAccountSystemController;
import com.example.universalsdk.SubAccountSystem.SubAccountSystemActivity;
import com.example.universalsdk.UserCenter.NewWebViewDialog;
import com.example.universalsdk.UserCenter.Utils.UserCenterWebViewUtils;
import com.example.universalsdk.Utils.BuildParameters;
import com.example.universalsdk.Utils.SendHttp;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;
import com.example.universalsdk.init.Mapper.InitMapper;
import com.example.universalsdk.init.Utils.ReadParameters;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * SDK 对外接口
 */
public class UniversalSDK {

    private static UniversalSDK instance;

    /**
     * Latest button added by showFloatView; null until that is first called.
     */
    private Button floatView;

    /**
     * Every implementation below treats status 1 as success and otherwise shows or passes on
     * return_msg.
     */
    private interface PostResult {
        void result(JSONObject jsonObject);
    }

    public static UniversalSDK getInstance() {
        if (instance == null) {
            instance = new UniversalSDK();
        }
        return instance;
    }

    /**
     * Needs universalSDKInit to have stored an Activity; before that the stored context is null.
     */
    private Activity getActivity() {
        return (Activity) CommonStatus.getInstance().getSdkResources().getUniversalContext();
    }

    /**
     * 后台请求接口，结果回到主线程
     */
    private void post(final String api, final HashMap<String, String> params, final PostResult postResult) {
        // Queued behind earlier requests, so replies reach their callbacks in the order the calls
        // were made.
        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The api name is resolved through getUrlMap and has to be one of the names
                // SendHttp lists; an unknown name gives a null URL, which fails inside startPost
                // and comes back as a status 0 reply. The common parameters, time and sign are
                // added by startBuild.
                final JSONObject jsonObject = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get(api), BuildParameters.getInstance().startBuild(params));
                // Looks up the stored Activity again at reply time; error replies arrive on the UI
                // thread too.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        postResult.result(jsonObject);
                    }
                });
            }
        });
    }

    /**
     * Each endpoint is this prefix followed directly by the api name, with nothing inserted
     * between them: a prefix ending in a slash plus user/login gives prefix/user/login.
     */
    public void setSdkUrl(String sdkUrl) {
        SendHttp.getInstance().setSdkUrl(sdkUrl);
    }

    public void setParameters(String promote_id, String appid, String game_id, String gamename, String user_promotid, String secretKey) {
        new ReadParameters().setParameters(promote_id, appid, game_id, gamename, user_promotid, secretKey);
    }

    public void universalSDKSetJuHeVersion(String version) {
        // Goes into the common map, so juhe_version is sent and signed with every later request.
        BuildParameters.getInstance().getLocalMap().put("juhe_version", version);
    }

    public void universalSDKInit(Activity activity, final CommonCallback successCallback, final CommonCallback failCallback) {
        final SdkResources sdkResources = CommonStatus.getInstance().getSdkResources();
        // Stored before the request below, because post delivers the reply on this Activity's UI
        // thread and preferences are read from it.
        sdkResources.setUniversalContext(activity);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        sdkResources.setUniversalWidth(dm.widthPixels);
        sdkResources.setUniversalHeight(dm.heightPixels);
        new ReadParameters().setParametersNew(activity);
        // No call parameters, so the request carries only the common parameters, time and sign.
        post("init", new HashMap<String, String>(), new PostResult() {
            @Override
            public void result(JSONObject jsonObject) {
                // Gson fills status and return_msg from the reply; a network failure gives status
                // 0 and reaches failCallback with code "0".
                InitMapper initMapper = new Gson().fromJson(jsonObject.toString(), InitMapper.class);
                if (initMapper.getStatus() == 1) {
                    // The configuration is kept only on success; otherwise the empty default
                    // mapper stays.
                    sdkResources.setInitMapper(initMapper);
                    successCallback.callback("1", initMapper.getReturn_msg());
                } else {
                    failCallback.callback(String.valueOf(initMapper.getStatus()), initMapper.getReturn_msg());
                }
            }
        });
    }

    /**
     * 切换小号后带着 token 再次登录时直接进入小号选择
     */
    public void universalSDKLogin(UniversalLoginCallback callback) {
        UserStatus userStatus = CommonStatus.getInstance().getUserStatus();
        userStatus.setLoginCallback(callback);
        // Both conditions are needed: the flag without a token falls through to the password
        // dialog. The flag is reset before the shortcut, so the next call shows the dialog again
        // unless the flag is set anew.
        if (userStatus.isSubAccountLogin() && userStatus.getUserToken() != null) {
            userStatus.setSubAccountLogin(false);
            startSubAccountLogin();
            return;
        }
        final Activity activity = getActivity();
        View contentView = LayoutInflater.from(activity).inflate(MResource.getIdByName(activity, "layout", "universal_login_dialog"), null);
        // Neither back press nor an outside tap closes it; only a successful login below dismisses
        // it.
        final CommonDialog loginDialog = new CommonDialog(activity, contentView, false, false);
        final EditText accountText = contentView.findViewById(MResource.getIdByName(activity, "id", "login_account"));
        final EditText passwordText = contentView.findViewById(MResource.getIdByName(activity, "id", "login_password"));
        contentView.findViewById(MResource.getIdByName(activity, "id", "login_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("account", accountText.getText().toString());
                params.put("password", passwordText.getText().toString());
                // The fields are read at tap time; repeated taps send separate requests that run
                // one after another.
                post("user/login", params, new PostResult() {
                    @Override
                    public void result(JSONObject jsonObject) {
                        // On failure the dialog stays open for another try, and the server message
                        // is shown on top of it.
                        if (jsonObject.optInt("status") != 1) {
                            NoticeDialog.getInstance().showDialog(activity, jsonObject.optString("return_msg"), null);
                            return;
                        }
                        // optString returns an empty string for a missing key, so the stored token
                        // is not null after a successful login and the shortcut check in
                        // universalSDKLogin can pass later.
                        CommonStatus.getInstance().getUserStatus().setUserToken(jsonObject.optString("token"));
                        // Set before startSubAccountLogin, which looks up the saved default by
                        // this id.
                        CommonStatus.getInstance().getUserStatus().setMainUserId(jsonObject.optString("user_id"));
                        loginDialog.dismiss();
                        startSubAccountLogin();
                    }
                });
            }
        });
        loginDialog.show();
    }

    /**
     * 有默认小号直接登录，否则打开小号选择
     */
    private void startSubAccountLogin() {
        // The default is saved when an entry is tapped in SubAccountSystemActivity and is keyed by
        // the main user id.
        String subUserId = SaveInfoUtils.getInstance().getDefaultSubAccount(CommonStatus.getInstance().getUserStatus().getMainUserId());
        // getDefaultSubAccount returns an empty string when nothing is saved for this main id, for
        // example on the first login or after removeDefaultSubAccount.
        if (subUserId.isEmpty()) {
            getActivity().startActivity(new Intent(getActivity(), SubAccountSystemActivity.class));
        } else {
            // No screen is shown; the saved id goes straight to the controller.
            new SubAccountSystemController().startDefaultSubAccountLoginLogic(subUserId);
        }
    }

    public void universalSDKLogout() {
        // Clears only the local session: no request is sent and the game's login callback is not
        // called.
        CommonStatus.getInstance().getUserStatus().logout();
    }

    /**
     * 悬浮按钮，点击打开用户中心
     */
    public void showFloatView() {
        final Activity activity = getActivity();
        // Each call creates and adds a new button; the field keeps only the latest one, which is
        // the one hideFloatView removes.
        floatView = new Button(activity);
        floatView.setText("我的");
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserStatus userStatus = CommonStatus.getInstance().getUserStatus();
                // Built at tap time from the session, so it uses the sub-account id and token
                // current when the button is pressed.
                String url = SendHttp.getInstance().getUrlMap().get("user/center") + "?user_id=" + userStatus.getUserInfo().getId() + "&token=" + userStatus.getUserToken();
                new NewWebViewDialog(activity).showNewSWebViewDialog(url, new CommonCallback() {
                    @Override
                    public void callback(String errorCode, String errorMsg) {
                        // Closing the user center only logs; no state changes.
                        Log.v("universalUserCenter", "用户中心已关闭");
                    }
                });
            }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(floatView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void hideFloatView() {
        // Does nothing if the button was never shown or is already detached, so repeated calls are
        // harmless.
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
    }

    public void universalSDKPay(final String order_id, String product_id, String price, String product_name, String product_desc, String role_id, String role_name,
                                String server_id, String server_name, final UniversalPaymentCallback callback) {
        UserStatus userStatus = CommonStatus.getInstance().getUserStatus();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("order_id", order_id);
        params.put("product_id", product_id);
        params.put("price", price);
        params.put("product_name", product_name);
        params.put("product_desc", product_desc);
        params.put("role_id", role_id);
        params.put("role_name", role_name);
        params.put("server_id", server_id);
        params.put("server_name", server_name);
        params.put("user_id", userStatus.getUserInfo().getId());
        params.put("token", userStatus.getUserToken());
        // Three steps chained through callbacks: create the order, show pay_url in a web dialog,
        // then query the order once that dialog closes.
        post("pay", params, new PostResult() {
            @Override
            public void result(JSONObject jsonObject) {
                // Order creation failed, so no payment page is opened.
                if (jsonObject.optInt("status") != 1) {
                    callback.spendFailed(jsonObject.optString("return_msg"));
                    return;
                }
                // 支付页关闭后查询订单结果
                new NewWebViewDialog(getActivity()).showNewSWebViewDialog(jsonObject.optString("pay_url"), new CommonCallback() {
                    @Override
                    public void callback(String errorCode, String errorMsg) {
                        // Runs when the payment page closes, whatever happened inside it, so the
                        // outcome comes only from this server query for the same order_id.
                        HashMap<String, String> query = new HashMap<String, String>();
                        query.put("order_id", order_id);
                        post("pay/query", query, new PostResult() {
                            @Override
                            public void result(JSONObject jsonObject) {
                                // Status 1 from the query means paid; anything else, including
                                // status 0 from a network error, goes to spendFailed.
                                if (jsonObject.optInt("status") == 1) {
                                    callback.spendSuccess();
                                } else {
                                    callback.spendFailed(jsonObject.optString("return_msg"));
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * @param optype 操作类型:1.创建角色 2.角色升级 3.登录游戏 4.退出游戏
     */
    public void universalSDKSubmitInfo(String optype, String role_id, String role_name, String role_level, String server_id, String server_name,
                                       final CommonCallback successCallback, final CommonCallback failCallback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("optype", optype);
        params.put("role_id", role_id);
        params.put("role_name", role_name);
        params.put("role_level", role_level);
        params.put("server_id", server_id);
        params.put("server_name", server_name);
        // Only the sub-account id is attached here, while pay and verify also send the token.
        params.put("user_id", CommonStatus.getInstance().getUserStatus().getUserInfo().getId());
        post("user/role", params, new PostResult() {
            @Override
            public void result(JSONObject jsonObject) {
                // Success passes the code "1"; failures pass the numeric status as text, for
                // example "0" after a network error.
                if (jsonObject.optInt("status") == 1) {
                    successCallback.callback("1", jsonObject.optString("return_msg"));
                } else {
                    failCallback.callback(String.valueOf(jsonObject.optInt("status")), jsonObject.optString("return_msg"));
                }
            }
        });
    }

    /**
     * 用户中心网页选图结果（请求码 15）交给等待中的回调，只交一次
     */
    public void handleWebViewImage(int requestCode, Intent data) {
        // Results with any other request code return without touching the pending callbacks.
        if (requestCode != 15) {
            return;
        }
        // No data or no Uri, as when the picker is closed without a choice, passes null so the web
        // page learns that nothing was picked.
        Uri uri = data == null ? null : data.getData();
        if (UserCenterWebViewUtils.mUploadCallbackAboveL != null) {
            UserCenterWebViewUtils.mUploadCallbackAboveL.onReceiveValue(uri == null ? null : new Uri[]{uri});
            UserCenterWebViewUtils.mUploadCallbackAboveL = null;
        }
        // The two slots are checked separately, so whichever callback the web view left pending
        // receives the result.
        if (UserCenterWebViewUtils.mUploadCallbackBelow != null) {
            UserCenterWebViewUtils.mUploadCallbackBelow.onReceiveValue(uri);
            UserCenterWebViewUtils.mUploadCallbackBelow = null;
        }
    }

    public void universalSDKExitApp(final Activity activity) {
        // Only confirming finishes the Activity; cancelling the alert skips the callback and the
        // game keeps running.
        NoticeDialog.getInstance().showDialog(activity, "确定退出游戏吗？", new CommonCallback() {
            @Override
            public void callback(String errorCode, String errorMsg) {
                activity.finish();
            }
        });
    }

    /**
     * 实名认证框，取消时回调 Logout
     */
    public void showVerifyIdView(final UniversalLoginCallback callback) {
        final Activity activity = getActivity();
        View contentView = LayoutInflater.from(activity).inflate(MResource.getIdByName(activity, "layout", "universal_verify_id_dialog"), null);
        // Back press cancels it and fires the listener below; outside taps do not.
        final CommonDialog verifyDialog = new CommonDialog(activity, contentView, true, false);
        verifyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.Logout();
            }
        });
        final EditText nameText = contentView.findViewById(MResource.getIdByName(activity, "id", "verify_real_name"));
        final EditText idNumberText = contentView.findViewById(MResource.getIdByName(activity, "id", "verify_id_number"));
        contentView.findViewById(MResource.getIdByName(activity, "id", "verify_submit_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final UserStatus userStatus = CommonStatus.getInstance().getUserStatus();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("user_id", userStatus.getUserInfo().getId());
                params.put("token", userStatus.getUserToken());
                params.put("real_name", nameText.getText().toString());
                params.put("id_card", idNumberText.getText().toString());
                post("user/verify", params, new PostResult() {
                    @Override
                    public void result(JSONObject jsonObject) {
                        // On failure the dialog stays open and the server message is shown.
                        if (jsonObject.optInt("status") != 1) {
                            NoticeDialog.getInstance().showDialog(activity, jsonObject.optString("return_msg"), null);
                            return;
                        }
                        // dismiss does not fire the cancel listener, so a successful check does
                        // not also report Logout.
                        verifyDialog.dismiss();
                        // Account, token and id are read from the session when the reply arrives.
                        callback.LoginSuccess(userStatus.getUserInfo().getAccount(), userStatus.getUserToken(), userStatus.getUserInfo().getId());
                    }
                });
            }
        });
        verifyDialog.show();
    }
}
