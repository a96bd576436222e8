/*
 * Drives the sub-account flow: listing, registering and logging into sub-accounts through HTTP
 * posts, then showing an optional advert dialog before login success is reported. Each network
 * call builds its parameters with BuildParameters, posts through SendHttp to a path taken from its
 * URL map, and maps the JSON reply with Gson onto a mapper whose status 1 counts as success. The
 * public start methods run the post on CommonStatus's singleThreadExecutor and hop back to an
 * Activity's UI thread to show errors or continue. On success they update the shared user info in
 * CommonStatus and call showAdNotice, whose close callback is what finally fires LoginSuccess.
 */
package com.example.universalsdk.SubAccountSystem.Controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.CommonUI.CommonDialog;
import com.example.universalsdk.CommonUI.NoticeDialog;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.Mapper.BaseMapper;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.SubAccountSystem.Mapper.ChildLoginMapper;
import com.example.universalsdk.SubAccountSystem.Mapper.SubAccountListMapper;
import com.example.universalsdk.Utils.BuildParameters;
import com.example.universalsdk.Utils.LoadUrlBitMap;
import com.example.universalsdk.Utils.SendHttp;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class SubAccountSystemController {

    /**
     * 显示广告弹窗
     */
    public void showAdNotice(Context context, CommonCallback closeCallback) {

        int adStatus = CommonStatus.getInstance().getSdkResources().getInitMapper().getSdk_notice_type();

        boolean isShowAd = false;

        if (adStatus == 1) {
            //每次都显示
            isShowAd = true;
        } else if (adStatus == 2) {
            //每天显示
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            String date = sdf.format(new Date());
            Log.v("universalNotice", date + ":" + SaveInfoUtils.getInstance().getAdNoticeDay());
            if (!SaveInfoUtils.getInstance().getAdNoticeDay().equals(date)) {
                isShowAd = true;
                // The day is saved before the dialog appears, so later calls that day skip the
                // advert even if the image never loads.
                SaveInfoUtils.getInstance().setAdNoticeDay(date);
            }
        }

        if (isShowAd) {
            //显示广告
            View contentView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "universal_ad_notice_dialog"), null);
            CommonDialog commonDialog = new CommonDialog(context, contentView, false, false);

            ImageView closeBtn = contentView.findViewById(MResource.getIdByName(context, "id", "ad_notice_close_btn"));
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeCallback.callback("", "");
                    commonDialog.dismiss();
                }
            });

            ImageView linkImage = contentView.findViewById(MResource.getIdByName(context, "id", "ad_image"));

            // The image is fetched on a plain background thread so the network read stays off the
            // UI thread; the dialog is shown right away and the picture fills in when it arrives.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LoadUrlBitMap loadUrlBitMap = new LoadUrlBitMap();
                    final Bitmap httpBitmap = loadUrlBitMap.getHttpBitmap(CommonStatus.getInstance().getSdkResources().getInitMapper().getSdk_notice_image_url());


                    ((Activity) CommonStatus.getInstance().getSdkResources().getUniversalContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            linkImage.setImageBitmap(httpBitmap);
                            linkImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Any failure to open the link, such as a malformed URI or no
                                    // app for ACTION_VIEW, is swallowed and the dialog stays open.
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonStatus.getInstance().getSdkResources().getInitMapper().getSdk_notice_link_url()));
                                        context.startActivity(intent);
                                    } catch (Exception ignored) {
                                    }
                                }
                            });

                        }
                    });
                }
            }).start();

            commonDialog.show();
            // Size is set after show() so it applies to the created window: width is 1.2 times
            // universalWidth (500 gives 600 px) and height is universalHeight.
            commonDialog.getWindow().setLayout((int) (CommonStatus.getInstance().getSdkResources().getUniversalWidth() * 1.2), CommonStatus.getInstance().getSdkResources().getUniversalHeight());
        } else {
            //不显示广告
            closeCallback.callback("", "");
        }

    }

    /**
     * Runs the post synchronously on the caller's thread and returns the Gson-mapped list reply;
     * pid is the only parameter sent.
     */
    public SubAccountListMapper sendGetSubAccountList(final String pid) {
        // The double-brace HashMap is an anonymous subclass whose initializer fills the parameters
        // before they are passed to BuildParameters.startBuild.
        JSONObject jsonObject = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("user/child_list"), BuildParameters.getInstance().startBuild(new HashMap<String, String>() {
            {
                put("pid", pid);
            }
        }));

        Gson gson = new Gson();
        return gson.fromJson(jsonObject.toString(), SubAccountListMapper.class);
    }

    /**
     * Blocks on the post like the other senders; the methods here call it only from
     * singleThreadExecutor.
     */
    private BaseMapper sendRegisterSubAccount(final String nickName, final String pid) {

        JSONObject jsonObject = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("user/child_register"), BuildParameters.getInstance().startBuild(new HashMap<String, String>() {
            {
                put("nickname", nickName);
                put("pid", pid);
            }
        }));
        Gson gson = new Gson();
        return gson.fromJson(jsonObject.toString(), BaseMapper.class);
    }


    /**
     * 小子账号登录
     *
     * @param user_id 小号id
     * @param token   token
     * @return 返回状态
     */
    private ChildLoginMapper sendChildLogin(final String user_id, final String token) {
        // Blocking post; both login flows call it only inside singleThreadExecutor.
        JSONObject jsonObject = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("user/child_login"), BuildParameters.getInstance().startBuild(new HashMap<String, String>() {
            {
                put("user_id", user_id);
                put("token", token);
            }
        }));

        Gson gson = new Gson();
        return gson.fromJson(jsonObject.toString(), ChildLoginMapper.class);

    }


    /**
     * Logs into a sub-account with the given token on the executor, then on the activity's UI
     * thread either shows the server's return_msg or finishes the activity and carries on with the
     * login.
     */
    public void startChildLoginLogic(final String user_id, final String token, final Activity context) {

        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final ChildLoginMapper childLoginMapper = sendChildLogin(user_id, token);

                // With a null activity the post still runs but the result is dropped: no error
                // dialog, no user info update and no login callback.
                if (context != null) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (childLoginMapper.getStatus() != 1) {
                                NoticeDialog.getInstance().showDialog(context, childLoginMapper.getReturn_msg(), null);
                            } else {
                                // The activity is finished first, so the advert is shown on the
                                // SDK's universal context rather than on the closing activity.
                                context.finish();
                                // Id and account are copied into the shared user info before the
                                // advert, so they are already set when LoginSuccess fires from the
                                // close callback.
                                CommonStatus.getInstance().getUserStatus().getUserInfo().setId(childLoginMapper.getUser_id());
                                CommonStatus.getInstance().getUserStatus().getUserInfo().setAccount(childLoginMapper.getAccount());
                                showAdNotice(CommonStatus.getInstance().getSdkResources().getUniversalContext(), new CommonCallback() {
                                    @Override
                                    public void callback(String errorCode, String errorMsg) {
                                        // LoginSuccess reports the token passed into this method,
                                        // not the one stored in user status.
                                        CommonStatus.getInstance().getUserStatus().getLoginCallback().LoginSuccess(childLoginMapper.getAccount(), token, childLoginMapper.getUser_id());
                                    }
                                });
                            }
                        }
                    });
                }

            }
        });


    }


    /**
     * 注册一个小号
     *
     * @param nickName 小号昵称
     * @param pid      子cp id
     * @param context  上下文
     * @param callback 刷新接口
     */
    public void startRegisterSubAccountLogic(final String nickName, final String pid, final Context context, final CommonCallback callback) {
        // An empty nickname is rejected locally with a notice and no request is sent; a null
        // nickname throws here.
        if (nickName.isEmpty()) {
            NoticeDialog.getInstance().showDialog(context, context.getResources().getString(MResource.getIdByName(context, "string", "placeEnterSubAccountName")), null);
        } else {
            CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {

                    // On status 1 the callback lets the caller refresh; otherwise the server's
                    // return_msg is shown, and the cast below needs context to be an Activity.
                    final BaseMapper baseMapper = sendRegisterSubAccount(nickName, pid);

                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (baseMapper.getStatus() != 1) {
                                NoticeDialog.getInstance().showDialog(context, baseMapper.getReturn_msg(), null);
                            } else {
                                callback.callback("", "");
                            }
                        }
                    });
                }
            });
        }
    }


    /**
     * 使用默认小号直接登录
     *
     * @param user_id 默认小号id
     */
    public void startDefaultSubAccountLoginLogic(final String user_id) {

        // Unlike startChildLoginLogic, this takes the token from the stored user status, finishes
        // no activity, and shows all results through the universal context, which must be an
        // Activity.
        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final ChildLoginMapper childLoginMapper = sendChildLogin(user_id, CommonStatus.getInstance().getUserStatus().getUserToken());

                ((Activity) CommonStatus.getInstance().getSdkResources().getUniversalContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (childLoginMapper.getStatus() != 1) {
                            NoticeDialog.getInstance().showDialog(CommonStatus.getInstance().getSdkResources().getUniversalContext(), childLoginMapper.getReturn_msg(), null);
                        } else {

                            CommonStatus.getInstance().getUserStatus().getUserInfo().setId(childLoginMapper.getUser_id());
                            CommonStatus.getInstance().getUserStatus().getUserInfo().setAccount(childLoginMapper.getAccount());

                            showAdNotice(CommonStatus.getInstance().getSdkResources().getUniversalContext(), new CommonCallback() {
                                @Override
                                public void callback(String errorCode, String errorMsg) {
                                    // The token is read again from user status when the advert
                                    // closes, so it is the stored value at that moment.
                                    CommonStatus.getInstance().getUserStatus().getLoginCallback().LoginSuccess(childLoginMapper.getAccount(), CommonStatus.getInstance().getUserStatus().getUserToken(), childLoginMapper.getUser_id());
                                }
                            });
                        }
                    }
                });
            }
        });


    }


}
