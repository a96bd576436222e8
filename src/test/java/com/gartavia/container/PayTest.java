/*
 * Checks payment after a full login. The order reaches the server with its price as a decimal
 * string, and the pay page loads in a web view inside a dialog. Cancelling the dialog reports paid
 * or unpaid according to the server's order state.
 */
package com.gartavia.container;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.gartavia.callback.OnPayCallBack;
import com.gartavia.utils.JuHePayInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class PayTest extends ContainerTestBase {
    private final OnPayCallBack payCallback = new OnPayCallBack() {
        @Override
        public void onPaySuccess(String msg) {
            events.add("paid");
        }

        @Override
        public void onPayFailed(String code, String msg, String errorCode) {
            events.add("pay failed " + msg);
        }
    };

    /** Pays for an item and returns the pay page's dialog. */
    private Dialog pay(String orderId, String price) throws Exception {
        container.doChannelPay(new JuHePayInfo(orderId, "gem60", price, "60钻石", "r1", "Hero", "s1", "一服"), payCallback);
        settle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void closingThePayPageReportsTheOrderResult() throws Exception {
        login("erin");
        Dialog dialog = pay("o1", "6");
        Map<String, String> order = last("pay");
        // A price of "6" is sent as 6.0, while "6.5" is sent unchanged.
        assertEquals("o1 6.0 r1 s1 " + user.getChannel_userid(),
                order.get("order_id") + " " + order.get("price") + " " + order.get("role_id") + " " + order.get("server_id") + " " + order.get("user_id"));
        WebView webView = (WebView) ((LinearLayout) view(dialog, "userCenter_layout")).getChildAt(0);
        assertEquals("http://127.0.0.1:18765/pay/page?order_id=o1", shadowOf(webView).getLastLoadedUrl());
        // With o1 not marked paid on the server, cancelling ends in onPayFailed; o2 is marked paid
        // first, so it ends in onPaySuccess.
        dialog.cancel();
        settle();
        assertEquals("pay failed 订单未支付", events.get(events.size() - 1));

        dialog = pay("o2", "6");
        server.markPaid("o2");
        dialog.cancel();
        settle();
        assertEquals("paid", events.get(events.size() - 1));

        pay("o3", "6.5");
        assertEquals("6.5", last("pay").get("price"));
    }
}
