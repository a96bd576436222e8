/*
 * Drives a NortaLorImp through init, account and role ids, super and user properties and events,
 * then waits on the local server's "report" log to check what was posted. Each test first counts
 * the reports already logged, so its waits count only its own reports. The second test also checks
 * which id changes clear the super properties. It then shows that without the NORTALOR_APP_ID
 * meta-data, nothing is reported and no super properties are kept.
 */
package com.nortalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.gartavia.container.ContainerTestBase;

import org.json.JSONObject;
import org.junit.Test;

public class NortaLorImpTest extends ContainerTestBase {

    /**
     * Parses the JSON body of the newest request sent to the report path.
     */
    private JSONObject lastReport() throws Exception {
        return new JSONObject(last("report").get("body"));
    }

    @Test
    public void eventsAndUserPropertiesReachTheReportServer() throws Exception {
        // Baseline count, so awaitReceived waits for this test's report rather than one already
        // logged by an earlier test.
        int reports = server.received("report").size();
        // Clearing the static field makes instance() build a fresh object instead of returning one
        // left by another test.
        NortaLorImp.imp = null;
        NortaLorImp imp = NortaLorImp.instance();
        imp.initImp(activity, "1");
        imp.setAccountIdImp("a1");
        imp.setRoleIdImp("r1");
        imp.setSuperPropertyApi(new JSONObject("{\"vip\":1}"));
        imp.eventImp("pay", new JSONObject("{\"amount\":6}"));
        awaitReceived("report", reports + 1);
        JSONObject report = lastReport();
        JSONObject data = report.getJSONObject("data");
        // The "1" given to initImp comes back as debugMode.
        assertEquals("reportEvent pay nl_app_demo 1 Android", report.get("type") + " " + report.get("eventName") + " " + report.get("appId") + " "
                + report.get("debugMode") + " " + data.get("zl_os"));
        // The vip super property, the event's amount and the role and account ids set earlier are
        // all merged into one data object.
        assertEquals("1 6 r1 a1 " + activity.getPackageName(), data.get("vip") + " " + data.get("amount") + " " + data.get("role_id") + " "
                + data.get("account_id") + " " + data.get("zl_bundle_id"));

        imp.setUserPropertyImp(new JSONObject("{\"level\":3}"));
        awaitReceived("report", reports + 2);
        assertEquals("reportUser", lastReport().get("type"));
        // The stored user properties hold the vip super property and the role id alongside level.
        assertEquals("3 1 r1", imp.getUserPropertyApi().get("level") + " " + imp.getUserPropertyApi().get("vip") + " " + imp.getUserPropertyApi().get("role_id"));

        // Null event properties still give a report whose data carries role_id.
        imp.eventImp("logout", null);
        awaitReceived("report", reports + 3);
        assertEquals("logout r1", lastReport().get("eventName") + " " + lastReport().getJSONObject("data").get("role_id"));
    }

    @Test
    public void changedIdsClearTheSuperPropertiesAndNothingWorksWithoutAnAppId() throws Exception {
        int reports = server.received("report").size();
        NortaLorImp imp = new NortaLorImp();
        imp.initImp(activity, "0");
        imp.setAccountIdImp("a1");
        imp.setRoleIdImp("r1");
        imp.setSuperPropertyApi(new JSONObject("{\"vip\":1}"));
        // Setting the same role id again keeps the super properties. The next assertion checks
        // this, and only a different id clears them.
        imp.setRoleIdImp("r1");
        assertEquals(1, imp.getSuperPropertyApi().get("vip"));
        imp.setRoleIdImp("r2");
        assertNull(imp.getSuperPropertyApi());
        imp.setSuperPropertyApi(new JSONObject("{\"vip\":2}"));
        imp.setAccountIdImp("a2");
        assertNull(imp.getSuperPropertyApi());
        imp.setUserPropertyImp(new JSONObject());
        awaitReceived("report", reports + 1);
        // After the account changed to a2, the user properties carry the new account id and no
        // role_id at all.
        assertEquals("a2 false", imp.getUserPropertyApi().get("account_id") + " " + imp.getUserPropertyApi().has("role_id"));

        // Removing the app id from the meta-data that Robolectric serves means the next initImp
        // finds no app id.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData.remove("NORTALOR_APP_ID");
        imp = new NortaLorImp();
        imp.initImp(activity, "0");
        imp.setSuperPropertyApi(new JSONObject("{\"vip\":1}"));
        imp.eventImp("pay", new JSONObject());
        // No report is expected, so there is nothing to await; after a fixed pause the count must
        // still be reports + 1.
        Thread.sleep(300);
        assertNull(imp.getSuperPropertyApi());
        assertEquals(reports + 1, server.received("report").size());
    }
}
