/*
 * Covers role data, exit and the real-name check. Role create, level-up and login reach user/role
 * with optype 1, 2 and 3. A role login posts to box only while a "box" file exists in the external
 * files dir, and that file is then removed. Exit asks first and finishes the activity only after
 * confirmation. The real-name dialog rejects a short id, and the flag decides whether a result
 * comes back as a login or a shiming event.
 */
package com.gartavia.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.gartavia.callback.OnShiMingCallBack;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeGameData;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.Map;

public class RoleExitVerifyTest extends ContainerTestBase {
    private final OnShiMingCallBack shiMingCallback = new OnShiMingCallBack() {
        @Override
        public void onShiMingResult(String result) {
            events.add("shiming " + result);
        }
    };

    @Test
    public void roleDataReachesTheServerAndRoleLoginUploadsToTheBoxOnce() throws Exception {
        login("frank");
        // Counts are taken first, so posts made during login don't shift the slice or the box
        // comparison.
        int before = server.received("user/role").size();
        int boxes = server.received("box").size();
        container.doChannelSubmitGameData(new JuHeGameData("r9", "Hero", "1", "s2", "二服"), JuHeConstants.JUHE_DATA_CREATE_ROLE);
        container.doChannelSubmitGameData(new JuHeGameData("r9", "Hero", "2", "s2", "二服"), JuHeConstants.JUHE_DATA_ROLE_LEVELUP);
        container.doChannelSubmitGameData(new JuHeGameData("r9", "Hero", "2", "s2", "二服"), JuHeConstants.JUHE_DATA_ROLE_LOGIN);
        settle();
        List<Map<String, String>> roles = server.received("user/role").subList(before, before + 3);
        assertEquals("1 r9 Hero 1 s2 二服", roles.get(0).get("optype") + " " + roles.get(0).get("role_id") + " " + roles.get(0).get("role_name") + " "
                + roles.get(0).get("role_level") + " " + roles.get(0).get("server_id") + " " + roles.get(0).get("server_name"));
        assertEquals("2 3 " + user.getChannel_userid(), roles.get(1).get("optype") + " " + roles.get(2).get("optype") + " " + roles.get(2).get("user_id"));
        // With no marker file yet, role login adds no box post.
        assertEquals(boxes, server.received("box").size());

        File marker = new File(activity.getExternalFilesDir(null), "box");
        assertTrue(marker.createNewFile());
        container.doChannelSubmitGameData(new JuHeGameData("r9", "Hero", "2", "s2", "二服"), JuHeConstants.JUHE_DATA_ROLE_LOGIN);
        awaitReceived("box", boxes + 1);
        // The file can be removed after the post arrives, so its deletion is polled for up to 100
        // × 20 ms.
        for (int i = 0; i < 100 && marker.exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(marker.exists());
        Map<String, String> box = last("box");
        // The box post carries the app and game ids together with the role and server of the
        // submitted data.
        assertEquals("juhe_301 501 r9 s2", box.get("juhe_app_id") + " " + box.get("game_id") + " " + box.get("role_id") + " " + box.get("server_id"));
    }

    @Test
    public void exitAsksThenFinishesTheActivity() throws Exception {
        container.doChannelAppExit(null);
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出游戏吗？", shadowOf(question).getMessage().toString());
        assertFalse(activity.isFinishing());
        // Nothing finishes before the positive button is pressed; settle then lets the finish run.
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(activity.isFinishing());
    }

    private void submitVerify(Dialog dialog, String name, String idNumber) throws Exception {
        fill(dialog, "verify_real_name", name);
        fill(dialog, "verify_id_number", idNumber);
        view(dialog, "verify_submit_btn").performClick();
        settle();
    }

    @Test
    public void realNameCheckRefusesABadIdAndLogsInWithAGoodOne() throws Exception {
        login("grace");
        // With flag 3, a valid id closes the dialog and fires the login callback a second time;
        // with flag 2, it reports shiming success.
        container.doChannelShiMing(3, shiMingCallback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // "1234" is not 18 characters, so a notice appears and the same dialog stays open for the
        // next submit.
        submitVerify(dialog, "张三", "1234");
        assertEquals("请输入正确的姓名和18位身份证号", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        submitVerify(dialog, "张三", "110101199001011234");
        assertFalse(dialog.isShowing());
        container.doChannelShiMing(2, shiMingCallback);
        submitVerify(ShadowDialog.getLatestDialog(), "张三", "110101199001011234");
        assertEquals("[init success, login grace_role, login grace_role, shiming success]", events.toString());
    }

    @Test
    public void cancelledRealNameIsRoutedByFlag() throws Exception {
        container.doChannelLogin(loginCallback);
        // Five cancels leave only four events, alternating between login failed and shiming fail.
        for (int flag = 1; flag <= 5; flag++) {
            container.doChannelShiMing(flag, shiMingCallback);
            ShadowDialog.getLatestDialog().cancel();
            settle();
        }
        assertEquals("[init success, login failed, shiming fail, login failed, shiming fail]", events.toString());
    }
}
