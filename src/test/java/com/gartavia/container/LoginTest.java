/*
 * Covers the login path end to end, plus the ad notice rules. The first test registers
 * sub-accounts for a new account, picks one, and checks the float button and logout. It then logs
 * in again and expects the same sub-account without a chooser, and finally a wrong-password
 * notice. The second test calls showAdNotice directly under notice types 2, 1 and 0, counting
 * shown dialogs and close callbacks.
 */
package com.gartavia.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.SubAccountSystem.Controller.SubAccountSystemController;
import com.example.universalsdk.SubAccountSystem.SubAccountSystemActivity;
import com.example.universalsdk.init.Mapper.InitMapper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends ContainerTestBase {

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    private String latestNotice() {
        // SDK notices appear as alert dialogs, so this reads the newest one's message.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void newUserLogsInWithSubAccountsThenLogsOutAndBackInWithTheDefault() throws Exception {
        container.doChannelLogin(loginCallback);
        enterLogin("alice", "pw1");
        SubAccountSystemActivity chooser = openChooser();
        ListView list = view(chooser, "sub_account_list");
        assertEquals(0, list.getCount());
        // An empty name gets a notice and adds nothing, as the later positions 0 and 1 holding
        // alpha and beta show.
        register(chooser, "");
        assertEquals("请输入小号名称", latestNotice());
        register(chooser, "alpha");
        register(chooser, "beta");
        assertEquals("alpha,beta", list.getItemAtPosition(0) + "," + list.getItemAtPosition(1));

        // Position 1 is beta. The chooser finishes, but the login callback fires only after the ad
        // notice closes, as the two events checks show.
        pick(chooser, 1);
        assertTrue(chooser.isFinishing());
        assertEquals("[init success]", events.toString());
        closeAdNotice();
        assertEquals("[init success, login beta]", events.toString());
        String betaId = user.getChannel_userid();
        // After login, the float button is the first child of the content view.
        assertEquals("我的", ((Button) content().getChildAt(0)).getText().toString());

        container.doChannelLogout(new com.gartavia.callback.OnLogoutCallBack() {
            @Override
            public void onLogoutSuccess(String msg) {
                events.add("logout");
            }
        });
        assertEquals(0, content().getChildCount());
        assertNull(CommonStatus.getInstance().getUserStatus().getUserToken());

        container.doChannelLogin(loginCallback);
        enterLogin("alice", "pw1");
        // A repeat login of the same account starts no chooser and returns the sub-account picked
        // before, with the same user id.
        assertNull(openChooser());
        closeAdNotice();
        assertEquals("[init success, login beta, logout, login beta]", events.toString());
        assertEquals(betaId, user.getChannel_userid());

        container.doChannelLogin(loginCallback);
        enterLogin("alice", "wrong");
        assertEquals("密码错误", latestNotice());
    }

    @Test
    public void adNoticeShowsEveryTimeOnceADayOrNever() {
        InitMapper initMapper = CommonStatus.getInstance().getSdkResources().getInitMapper();
        final StringBuilder closed = new StringBuilder();
        CommonCallback callback = new CommonCallback() {
            @Override
            public void callback(String errorCode, String errorMsg) {
                closed.append("closed ");
            }
        };
        SubAccountSystemController controller = new SubAccountSystemController();
        // Under type 2, two calls give one shown dialog and one close callback.
        initMapper.setSdk_notice_type(2);
        controller.showAdNotice(activity, callback);
        controller.showAdNotice(activity, callback);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("closed ", closed.toString());
        initMapper.setSdk_notice_type(1);
        // Types 1 and 0 together add one more dialog and one more callback.
        controller.showAdNotice(activity, callback);
        initMapper.setSdk_notice_type(0);
        controller.showAdNotice(activity, callback);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals("closed closed ", closed.toString());
    }
}
