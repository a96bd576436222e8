/*
 * Shows a full-screen dialog hosting a WebView page and bridges that page to native code.
 * showNewSWebViewDialog inflates the layout, builds the WebView through setWebView and setting,
 * and sizes the window to the display; the dialog is kept in a field so the bridge methods can
 * cancel or resize it. Page scripts call NewJSInterface under the name android to log out, switch
 * sub-accounts, share, close or resize, and each cancel runs the dialog's cancel listener, which
 * fires the callback given to showNewSWebViewDialog. File picks are routed to a system chooser,
 * and links with certain app schemes are handed to external apps.
 */
package com.example.universalsdk.UserCenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.CommonUI.CommonDialog;
import com.example.universalsdk.CommonUI.NoticeDialog;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.UserCenter.Utils.UserCenterWebViewUtils;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;
import com.example.universalsdk.WeiXin.Controller.WeiXinController;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

public class NewWebViewDialog {

    /**
     * Assigned before setWebView creates the page, so bridge calls from that page act on this
     * dialog.
     */
    private CommonDialog baseUserCenterDialog;
    /**
     * Used for inflation, window metrics and Activity casts, so it must be an Activity.
     */
    private Context context;

    public NewWebViewDialog(Context context) {
        this.context = context;
    }


    /**
     * Any cancel of the dialog, including those made by the bridge methods, runs callback with
     * empty arguments.
     */
    public void showNewSWebViewDialog(String url, final CommonCallback callback) {
        View contentView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "universal_user_center_dialog"), null);
        baseUserCenterDialog = new CommonDialog(context, contentView, true, false);
        // LEFT gravity anchors the window to the left edge, which decides where it sits once
        // changeWindowSize narrows it.
        baseUserCenterDialog.getWindow().setGravity(Gravity.LEFT);
        setWebView(contentView, url, context);

        baseUserCenterDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.callback("", "");
            }
        });
        baseUserCenterDialog.show();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        assert wm != null;
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Layout is set after show() in raw display pixels, so the window covers the whole screen;
        // setDialogAndroidP then adjusts cutout handling.
        baseUserCenterDialog.getWindow().setLayout(width, height);
        setDialogAndroidP(baseUserCenterDialog);

    }

    /**
     * Opens a system chooser for any image type; the pick returns through that Activity's
     * onActivityResult under request code 15.
     */
    private void selectImage(Context context) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        ((Activity) context).startActivityForResult(Intent.createChooser(i, "Image Chooser"), 15);

    }

    @SuppressLint("AddJavascriptInterface")
    public void setWebView(View inflate, String url, final Context context) {

        LinearLayout contentLayout = inflate.findViewById(MResource.getIdByName(context, "id", "userCenter_layout"));
        WebView dWebView = new WebView(context);
        // MATCH_PARENT with weight 1 lets the WebView fill the LinearLayout.
        dWebView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        //解决Android 5.0 webview无法访问https图片问题
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {//这里是5.0以上的统一处理方式
            // The check is strictly greater than LOLLIPOP, so API 21 itself keeps the default
            // mixed content mode.
            dWebView.getSettings().setMixedContentMode(WebSettings.LOAD_NORMAL);
        }
        dWebView.getSettings().setBlockNetworkImage(false);
        contentLayout.addView(dWebView);

        setting(dWebView);
        dWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // Page scripts reach the bridge as window.android, and only methods marked
        // @JavascriptInterface are callable.
        dWebView.addJavascriptInterface(new NewJSInterface(), "android");
        // A transparent background lets the dialog's own layout show through where the page draws
        // none.
        dWebView.setBackgroundColor(Color.TRANSPARENT);

        dWebView.loadUrl(url);

        dWebView.setWebChromeClient(new WebChromeClient() {

            // For Lollipop(5.0) 5.0以上执行
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The callback is kept in a static field of UserCenterWebViewUtils so it outlives
                // this call until a file is picked; returning true tells WebView the app will
                // invoke it.
                UserCenterWebViewUtils.mUploadCallbackAboveL = filePathCallback;
                selectImage(context);
                return true;
            }

            // 旧版本WebView的文件选择回调
            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                // These openFileChooser overloads are not overrides; older WebView versions look
                // them up by name, so their signatures must stay as written, and they store into
                // mUploadCallbackBelow instead.
                UserCenterWebViewUtils.mUploadCallbackBelow = valueCallback;
                selectImage(context);
            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                UserCenterWebViewUtils.mUploadCallbackBelow = valueCallback;
                selectImage(context);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                UserCenterWebViewUtils.mUploadCallbackBelow = valueCallback;
                selectImage(context);
            }
        });

        // A WebView keeps only the last client set, so this one decides all URL loading.
        dWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean state;
                // App-scheme links are handed to the system via ACTION_VIEW; if no app handles
                // them, startActivity throws, a notice is shown, and its callback opens a download
                // page in the browser.
                if (url.startsWith("weixin://")) {//判断该地址是否为微信地址
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        NoticeDialog.getInstance().showDialog(context, "未安装微信！", new CommonCallback() {
                            @Override
                            public void callback(String errorCode, String errorMsg) {
                                Intent intent = new Intent();
                                //指定打开是的页面
                                intent.setData(Uri.parse("https://weixin.qq.com"));
                                intent.setAction(Intent.ACTION_VIEW);
                                context.startActivity(intent);

                            }
                        });
                    }

                    // Returning true stops the WebView from trying to load the app scheme itself.
                    state = true;
                } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {//判断该地址来源于支付宝
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        NoticeDialog.getInstance().showDialog(context, "未安装支付宝！", new CommonCallback() {
                            @Override
                            public void callback(String errorCode, String errorMsg) {
                                Intent intent = new Intent();
                                //指定打开是的页面
                                intent.setData(Uri.parse("https://d.alipay.com"));
                                intent.setAction(Intent.ACTION_VIEW);
                                context.startActivity(intent);
                            }
                        });
                    }
                    state = true;
                } else {
                    // For ordinary links the default returns false, so the WebView loads them in
                    // place.
                    state = super.shouldOverrideUrlLoading(view, url);//其它,继续执行父类方法
                }
                return state;
            }
        });

    }

    /**
     * 设置全屏下安卓P适配问题
     */
    private void setDialogAndroidP(Dialog dialog) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (dialog != null && dialog.getWindow() != null) {
                // On API 28 and up, FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen
                // decor, while cutout mode NEVER keeps its content out of the display cutout area.
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                dialog.getWindow().setAttributes(lp);
            }
        }
    }

    /**
     * Enables JavaScript, DOM storage, file access and geolocation; zoom works by gesture with the
     * on-screen controls hidden, and LOAD_NO_CACHE fetches every page from the network.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setting(WebView dWebView) {
        WebSettings webSetting = dWebView.getSettings();
        //设置websetting数据
        // 设置WebView属性，能够执行Javascript脚本
        webSetting.setUseWideViewPort(true);//设置此属性，可任意比例缩放。
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置可以直接访问系统文件脚本
        webSetting.setAllowFileAccess(true);
        // 设置支持手势缩放
        webSetting.setSupportZoom(true);// 设置支持缩放，前提条件为：WebSettings.setBuiltInZoomControls(boolean)为true
        webSetting.setBuiltInZoomControls(true);//设置内置的缩放控件,设置为false时隐藏，WebView无法缩放。
        webSetting.setUseWideViewPort(true);// 设置此属性，可任意比例缩放。大视图模式
        //禁用掉弹窗
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);// APP启用缓存
        webSetting.setDomStorageEnabled(true);//开启DOM
        webSetting.setGeolocationEnabled(true);// 支持定位
        // Long.MAX_VALUE sets no app-level cap on the cache size.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);// 设置缓存的大小
        webSetting.setDisplayZoomControls(false);//隐藏系统自带的缩放控制条
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置缓存模式，如LOAD_CACHE_ELSE_NETWORK、LOAD_DEFAULT、LOAD_NO_CACHE、LOAD_CACHE_ONLY
    }

    /**
     * Scans every installed package and returns true on the first exact package-name match; a null
     * or empty list yields false.
     */
    private boolean isWeixinAvilible(Context context) {
        PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (pinfo.get(i).packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Bridge methods run on a WebView background thread, not the UI thread, which is why Logout
     * and resizing are posted through runOnUiThread; each receives one string from the page.
     */
    private final class NewJSInterface {

        /**
         * 通知退出登陆接口
         *
         * @param dataStr 传递参数
         */
        @JavascriptInterface
        public void startSwitchUser(String dataStr) {
            Log.v("universalUserCenter", "发送退出" + dataStr);
            // Cancelling first fires the dialog's cancel listener; then the user status is logged
            // out and Logout reported on the UI thread.
            baseUserCenterDialog.cancel();
            Gson gson = new Gson();
            Map map = gson.fromJson(dataStr, Map.class);

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonStatus.getInstance().getUserStatus().logout();
                    CommonStatus.getInstance().getUserStatus().getLoginCallback().Logout();
                }
            });

        }

        /**
         * 进行微信分享
         *
         * @param dataStr 分享的内容
         */
        @JavascriptInterface
        public void shareWeixi(String dataStr) {
            Log.v("universalUserCenter", "微信分享：" + dataStr);
            Gson gson = new Gson();
            Map map = gson.fromJson(dataStr, Map.class);

            WeiXinController weiXinController = new WeiXinController();
            // Gson parses JSON numbers in a raw Map as Double, hence the casts; a missing content,
            // title or url key throws on toString.
            weiXinController.shareWeiXinContent(context, (Double) map.get("type"), (Double) map.get("shareType"), map.get("content").toString(), map.get("title").toString(), map.get("url").toString());
        }

        /**
         * 切换子账号接口
         *
         * @param dataStr 传递参数
         */
        @JavascriptInterface
        public void switchChildAccount(String dataStr) {
            Log.v("universalUserCenter", "切换小号");
            // The sub-account flag is set and the saved default entry for the main user id removed
            // before Logout is reported on the UI thread.
            CommonStatus.getInstance().getUserStatus().setSubAccountLogin(true);
            baseUserCenterDialog.cancel();
            SaveInfoUtils.getInstance().removeDefaultSubAccount(CommonStatus.getInstance().getUserStatus().getMainUserId());
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonStatus.getInstance().getUserStatus().getLoginCallback().Logout();
                }
            });
        }

        /**
         * 关闭窗口接口
         *
         */
        @JavascriptInterface
        public void closeDialog(String dataStr) {
            Log.v("universalUserCenter", "关闭窗口");
            // Both close methods ignore dataStr and only cancel, which also fires the callback
            // from showNewSWebViewDialog.
            baseUserCenterDialog.cancel();
        }

        /**
         * 关闭窗口接口
         *
         */
        @JavascriptInterface
        public void closeWindow(String dataStr) {
            Log.v("universalUserCenter", "关闭窗口");
            baseUserCenterDialog.cancel();
        }

        /**
         * 修改窗口宽度接口
         *
         */
        @JavascriptInterface
        public void changeWindowSize(String dataStr) {
            Log.v("universalUserCenter", "关闭窗口");
            Gson gson = new Gson();
            Map map = gson.fromJson(dataStr, Map.class);
            // Gson 将 JSON 数字解析为 Double
            final double size = (Double) map.get("percent");
            ((Activity) CommonStatus.getInstance().getSdkResources().getUniversalContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics dm = new DisplayMetrics();
                    assert wm != null;
                    wm.getDefaultDisplay().getMetrics(dm);
                    int width = dm.widthPixels;
                    int height = dm.heightPixels;
                    baseUserCenterDialog.getWindow().setLayout((int) (size * width * 0.01), height);
                }
            });
        }

    }
}
