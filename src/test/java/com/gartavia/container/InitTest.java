/*
 * Checks three init cases. A successful init fills the mapper and BuildParameters and sends a
 * signed request. Init with the server stopped reports code 0 and shows a toast. The promote id
 * sent is the channel value from an APK signing block built by hand.
 */
package com.gartavia.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Utils.BuildParameters;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;

import stubserver.StubServer;

public class InitTest extends ContainerTestBase {

    @Test
    public void initFillsMapperAndParametersFromTheConfig() {
        assertEquals("[init success]", events.toString());
        assertEquals(server.noticeType, CommonStatus.getInstance().getSdkResources().getInitMapper().getSdk_notice_type());
        assertEquals("wx_stub_app", CommonStatus.getInstance().getSdkResources().getInitMapper().getAppid());
        Map<String, String> map = BuildParameters.getInstance().getLocalMap();
        assertEquals("1001|wanneng|501|game_app_501|demo|2", map.get("promote_id") + "|" + map.get("promote_account") + "|" + map.get("game_id")
                + "|" + map.get("game_appid") + "|" + map.get("game_name") + "|" + map.get("sdk_platform"));
        Map<String, String> sent = last("init");
        assertEquals("1001", sent.get("promote_id"));
        assertNotNull(sent.get("sign"));
    }

    @Test
    public void initWithoutServerFailsWithToast() throws Exception {
        // The server is stopped after startHost's init, so only the second init runs without a
        // server; clearing events drops the first outcome.
        StubServer.stop();
        events.clear();
        container.doChannelInit(activity, initCallback);
        settle();
        assertEquals("[init failed 0]", events.toString());
        assertEquals("初始化失败，参数配置错误，请检查", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void initSendsTheChannelOfTheSigningBlock() throws Exception {
        byte[] value = "ch_77".getBytes("UTF-8");
        // A pair is an 8-byte length, a 4-byte id and the value, so "ch_77" needs 12 + 5 = 17
        // bytes. blockSize adds the trailing 8-byte size and the 16-byte magic: 17 + 24 = 41.
        int pairs = 12 + value.length;
        int blockSize = pairs + 24;
        // The buffer holds the leading 8-byte size, the 41-byte block and a 22-byte end record: 71
        // bytes in all, little-endian as the ZIP format uses.
        ByteBuffer apk = ByteBuffer.allocate(blockSize + 8 + 22).order(ByteOrder.LITTLE_ENDIAN);
        apk.putLong(blockSize).putLong(4 + value.length).putInt(-2012129794).put(value);
        apk.putLong(blockSize).put("APK Sig Block 42".getBytes("US-ASCII"));
        // The end record's central-directory offset is blockSize + 8 = 49, the byte just past the
        // block, where an APK-format reader looks backward for the block.
        apk.putInt(0x06054b50).putInt(0).putInt(0).putInt(0).putInt(blockSize + 8).putShort((short) 0);
        File file = File.createTempFile("channel", ".apk");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(apk.array());
        }
        String sourceDir = activity.getApplicationInfo().sourceDir;
        // sourceDir is swapped only for this init and restored before the assertion.
        activity.getApplicationInfo().sourceDir = file.getPath();
        container.doChannelInit(activity, initCallback);
        settle();
        activity.getApplicationInfo().sourceDir = sourceDir;
        assertEquals("ch_77", last("init").get("promote_id"));
    }
}
