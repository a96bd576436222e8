/*
 * Shares a text or web-page message to WeChat through the Tencent open SDK, using the app id from
 * the init mapper. Each call creates and registers a fresh API object, builds the message by type,
 * and sends it to chat or timeline by shareType. When sendReq returns false, a notice dialog is
 * shown on the UI thread.
 */
package com.example.universalsdk.WeiXin.Controller;

import android.app.Activity;
import android.content.Context;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.CommonUI.NoticeDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享
 */
public class WeiXinController {

    /**
     * @param type      1 文本，其它为网页
     * @param shareType 1 好友，其它为朋友圈
     */
    public void shareWeiXinContent(final Context context, Double type, Double shareType, String content, String title, String url) {
        String appid = CommonStatus.getInstance().getSdkResources().getInitMapper().getAppid();
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid, true);
        api.registerApp(appid);
        WXMediaMessage message;
        // type and shareType are boxed Doubles, so these comparisons unbox them and a null
        // argument throws; any value other than 1, such as 2, builds a web page.
        if (type == 1) {
            WXTextObject textObject = new WXTextObject();
            textObject.text = content;
            message = new WXMediaMessage(textObject);
        } else {
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = url;
            message = new WXMediaMessage(webpageObject);
            message.title = title;
        }
        // The description is set in both branches, so a text message carries its content twice.
        message.description = content;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds tags the request as its transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = shareType == 1 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        if (!api.sendReq(req)) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NoticeDialog.getInstance().showDialog(context, "未安装微信！", null);
                }
            });
        }
    }
}
