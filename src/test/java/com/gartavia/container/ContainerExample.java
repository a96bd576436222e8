/*
 * Runs a walk-through on the ContainerTestBase host. It prints the init events and mapper fields
 * and opens the login dialog. It then drives the NortaLor reporter through init, account and role
 * ids, a super property, an event and a user property. Finally it waits for two report posts at
 * the stub server and prints their bodies. main runs the class through JUnit, prints each failure
 * trace, and exits with 0 on success and 1 otherwise.
 */
package com.gartavia.container;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.init.Mapper.InitMapper;
import com.nortalor.NortaLorImp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Plays the host aggregate SDK: loads the channel, inits it, asks for a login, and reports as a game would. */
public class ContainerExample extends ContainerTestBase {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(ContainerExample.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        InitMapper initMapper = CommonStatus.getInstance().getSdkResources().getInitMapper();
        // events already holds the outcome of the init that startHost ran before this test.
        System.out.println("init: " + events + ", notice type " + initMapper.getSdk_notice_type() + ", notice image " + initMapper.getSdk_notice_image_url()
                + ", WeChat app id " + initMapper.getAppid() + ", sub-account note " + initMapper.getChild_account_description());
        container.doChannelLogin(loginCallback);
        System.out.println("login dialog shows: " + ShadowDialog.getLatestDialog().isShowing());

        NortaLorImp nortaLor = NortaLorImp.instance();
        nortaLor.initImp(activity, "1");
        nortaLor.setAccountIdImp("account_1");
        nortaLor.setRoleIdImp("role_1");
        nortaLor.setSuperPropertyApi(new JSONObject("{\"vip\":3}"));
        nortaLor.eventImp("login", new JSONObject("{\"server\":\"s1\"}"));
        nortaLor.setUserPropertyImp(new JSONObject("{\"level\":12}"));
        // Polls up to 200 × 20 ms, about 4 s, and fails if fewer than two reports have arrived by
        // then.
        awaitReceived("report", 2);
        for (Map<String, String> report : server.received("report")) {
            System.out.println("report server received: " + report.get("body"));
        }
    }
}
