/*
 * Drives the user-centre web view after a full login. The float button opens a dialog whose web
 * view loads the server page with the user id and token. The test calls the page's "android"
 * bridge by reflection on a separate thread, as page script would, to resize, share, close, switch
 * sub-account and switch user. It also checks that weixin: links open an external activity. A
 * second test checks that the file chooser delivers one picked image only once.
 */
package com.gartavia.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.example.universalsdk.Common.CommonStatus;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UserCenterTest extends ContainerTestBase {
    private Dialog dialog;
    /** The web view's bridge thread: the page's calls arrive here, not on the main thread. */
    private final ExecutorService bridgeThread = Executors.newSingleThreadExecutor();

    /** Taps the float button and answers the user-centre dialog's web view. */
    private WebView openUserCenter() throws Exception {
        ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).performClick();
        dialog = ShadowDialog.getLatestDialog();
        return (WebView) ((LinearLayout) view(dialog, "userCenter_layout")).getChildAt(0);
    }

    private void call(WebView webView, String method, String json) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("android");
        // The method is found by name with one String parameter; setAccessible allows the call
        // even when the bridge class isn't public.
        Method jsMethod = bridge.getClass().getMethod(method, String.class);
        jsMethod.setAccessible(true);
        // Waits for the bridge call, then settle runs whatever it posted to the main thread.
        bridgeThread.submit(() -> jsMethod.invoke(bridge, json)).get();
        settle();
    }

    @Test
    public void userCenterOpensOnTheServerPageAndAnswersItsJsCalls() throws Exception {
        login("carol");
        WebView webView = openUserCenter();
        assertEquals("http://127.0.0.1:18765/user/center?user_id=" + user.getChannel_userid() + "&token=" + user.getChannel_token(),
                shadowOf(webView).getLastLoadedUrl());

        call(webView, "changeWindowSize", "{\"percent\":50}");
        assertTrue(dialog.isShowing());
        // percent 50 sets the window width to half the screen width: a 1080-pixel screen gives
        // 540.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels / 2, dialog.getWindow().getAttributes().width);

        call(webView, "shareWeixi", "{\"type\":2,\"shareType\":1,\"content\":\"c\",\"title\":\"t\",\"url\":\"http://127.0.0.1/\"}");
        // WeChat isn't installed here, so sending fails and WeiXinController shows its notice.
        assertEquals("未安装微信！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Returning true keeps the web view from loading the weixin: URL; instead an activity
        // starts with it as its data.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "weixin://wap/pay?order=1"));
        assertEquals("weixin://wap/pay?order=1", shadowOf(activity).getNextStartedActivity().getDataString());

        call(webView, "closeDialog", "{}");
        assertFalse(dialog.isShowing());

        // Switching sub-account closes the dialog and logs out, which removes the float button;
        // the next login goes straight to the chooser, without the login dialog.
        call(openUserCenter(), "switchChildAccount", "{}");
        assertFalse(dialog.isShowing());
        assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        container.doChannelLogin(loginCallback);
        pick(openChooser(), 0);
        closeAdNotice();
        assertEquals("[init success, login carol_role, logout, login carol_role]", events.toString());

        // Switching user logs out fully: a logout event is recorded and the token is cleared.
        call(openUserCenter(), "startSwitchUser", "{}");
        assertEquals("logout", events.get(events.size() - 1));
        assertNull(CommonStatus.getInstance().getUserStatus().getUserToken());
    }

    @Test
    public void fileChooserGetsThePickedImageOnce() throws Exception {
        login("dave");
        WebView webView = openUserCenter();
        final Uri[][] picked = new Uri[2][];
        ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                // The first delivery fills slot 0 and any later one fills slot 1, so a null slot 1
                // proves a single delivery.
                picked[picked[0] == null ? 0 : 1] = value;
            }
        };
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null);
        // The picker is started for a result with request code 15, and the second identical result
        // is not delivered.
        assertEquals(15, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        Uri image = Uri.parse("content://media/images/1");
        container.onActivityResult(15, Activity.RESULT_OK, new Intent().setData(image));
        container.onActivityResult(15, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(image, picked[0][0]);
        assertNull(picked[1]);
    }
}
