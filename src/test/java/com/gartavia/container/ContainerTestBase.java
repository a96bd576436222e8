/*
 * Before each test, starts the stub server, builds a Robolectric Activity, and runs the
 * container's onCreate and doChannelInit. Callback outcomes are recorded in events as short
 * strings. Helpers find SDK views by resource name through MResource, fill them in and tap them.
 * Each helper then calls settle, so background work and main-thread posts finish before
 * assertions. login strings the helpers into the full new-user path: login dialog, sub-account
 * chooser, register, pick, then close the ad notice.
 */
package com.gartavia.container;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.SubAccountSystem.SubAccountSystemActivity;
import com.gartavia.callback.OnChannelLoginCallback;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.utils.ChannelUserInfo;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** Plays the host: an Activity, the container after onCreate and doChannelInit, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class ContainerTestBase {
    protected StubServer server;
    protected Activity activity;
    /**
     * Each test instance gets a new container, but this class does not clear state held in SDK
     * singletons such as CommonStatus.
     */
    protected final JuHeSdkContainer_WanNeng container = new JuHeSdkContainer_WanNeng();
    /**
     * Tests compare events.toString(), for example "[init success, login beta]", so both the entry
     * text and the order matter.
     */
    protected final List<String> events = new ArrayList<String>();
    protected ChannelUserInfo user;

    protected final OnInitCallBack initCallback = new OnInitCallBack() {
        @Override
        public void onInitSuccess(String msg) {
            events.add("init success");
        }

        @Override
        public void onInitFailed(String code, String msg, String errorCode) {
            events.add("init failed " + code);
        }
    };

    protected final OnChannelLoginCallback loginCallback = new OnChannelLoginCallback() {
        @Override
        public void onLoginSuccess(ChannelUserInfo userInfo) {
            user = userInfo;
            // The username here is the picked sub-account name, so picking "beta" records "login
            // beta".
            events.add("login " + userInfo.getChannel_username());
        }

        @Override
        public void onLoginFailed(String code, String msg, String errorCode) {
            events.add("login failed");
        }

        @Override
        public void onLogoutSuccess(String msg) {
            events.add("logout");
        }
    };

    @Before
    public void startHost() throws Exception {
        server = StubServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container.onCreate(activity);
        // Init runs before every test, so each test starts with an init outcome already in events.
        container.doChannelInit(activity, initCallback);
        settle();
    }

    /** Lets the SDK's queued background work finish and runs what it posted to the main thread. */
    protected void settle() throws Exception {
        // Each round submits an empty task to the SDK's single-thread executor and blocks on it,
        // which returns only after every earlier queued task has run. It then idles the main
        // looper. Four rounds let work that hops between the two threads finish.
        for (int i = 0; i < 4; i++) {
            CommonStatus.getInstance().singleThreadExecutor.submit(new Runnable() {
                @Override
                public void run() {
                }
            }).get();
            ShadowLooper.idleMainLooper();
        }
    }

    protected void awaitReceived(String path, int count) throws Exception {
        // Polls every 20 ms for at most 200 tries. Requests sent from plain threads, such as
        // NortaLorWebApi's, are not covered by settle's executor wait.
        for (int i = 0; i < 200 && server.received(path).size() < count; i++) {
            Thread.sleep(20);
        }
        assertTrue(path, server.received(path).size() >= count);
    }

    protected Map<String, String> last(String path) {
        List<Map<String, String>> received = server.received(path);
        // This throws if nothing was received on the path.
        return received.get(received.size() - 1);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(Object root, String name) {
        // The id is resolved by name at run time. root must be a Dialog or an Activity; anything
        // else fails the cast.
        int id = MResource.getIdByName(activity, "id", name);
        return (T) (root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((Activity) root).findViewById(id));
    }

    protected void fill(Object root, String field, String text) {
        ((EditText) view(root, field)).setText(text);
    }

    /** Fills the login dialog that doChannelLogin shows and taps login. */
    protected void enterLogin(String account, String password) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        fill(dialog, "login_account", account);
        fill(dialog, "login_password", password);
        view(dialog, "login_btn").performClick();
        settle();
    }

    /** The sub-account chooser that the SDK started, or null. */
    protected SubAccountSystemActivity openChooser() throws Exception {
        // Consumes the next started intent, so a second call won't see the same one; null means no
        // activity was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        SubAccountSystemActivity chooser = Robolectric.buildActivity(SubAccountSystemActivity.class, intent).setup().get();
        settle();
        return chooser;
    }

    protected void register(SubAccountSystemActivity chooser, String name) throws Exception {
        fill(chooser, "sub_account_name", name);
        view(chooser, "sub_account_register_btn").performClick();
        settle();
    }

    protected void pick(SubAccountSystemActivity chooser, int position) throws Exception {
        ((ListView) view(chooser, "sub_account_list")).performItemClick(null, position, 0);
        settle();
    }

    protected void closeAdNotice() throws Exception {
        view(ShadowDialog.getLatestDialog(), "ad_notice_close_btn").performClick();
        settle();
    }

    /** A new account logged in with one new sub-account, as a new user would. */
    protected void login(String account) throws Exception {
        // Order matters: each step acts on the window the previous step opened.
        container.doChannelLogin(loginCallback);
        enterLogin(account, "pw");
        SubAccountSystemActivity chooser = openChooser();
        // The sub-account is named account + "_role", so login("carol") is recorded as "login
        // carol_role".
        register(chooser, account + "_role");
        pick(chooser, 0);
        closeAdNotice();
    }
}
