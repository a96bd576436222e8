/*
 * Screen where the logged-in main account picks or creates a sub-account. On creation it shows a
 * description from the init configuration, then loads the list on the shared background executor
 * and shows the nicknames on the UI thread. Tapping an entry saves that sub-account as the default
 * for the main account and hands it to the controller together with the main token. Registering a
 * name goes through the controller, and the list reloads when its callback fires. The main user id
 * is read once at creation, and every later request here uses that copy.
 */
package com.example.universalsdk.SubAccountSystem;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.CommonUI.NoticeDialog;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.SubAccountSystem.Controller.SubAccountSystemController;
import com.example.universalsdk.SubAccountSystem.Mapper.SubAccountListMapper;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 小号选择：列表、注册小号、选择后登录
 */
public class SubAccountSystemActivity extends Activity {

    private SubAccountSystemController controller = new SubAccountSystemController();
    /**
     * Replaced by the server list after each successful load; the adapter rows are built from this
     * same list, so a row position indexes into it directly.
     */
    private List<SubAccountListMapper.SubAccount> subAccounts = new ArrayList<SubAccountListMapper.SubAccount>();
    private ListView subAccountList;
    private String mainUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "universal_sub_account_activity"));
        // Read once; both the saved default and the list and register requests use this value.
        mainUserId = CommonStatus.getInstance().getUserStatus().getMainUserId();
        TextView description = findViewById(MResource.getIdByName(this, "id", "child_account_description"));
        description.setText(CommonStatus.getInstance().getSdkResources().getInitMapper().getChild_account_description());

        subAccountList = findViewById(MResource.getIdByName(this, "id", "sub_account_list"));
        subAccountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position matches this list because the adapter below is built from it in the
                // same order.
                String subUserId = subAccounts.get(position).getUser_id();
                // Saved before the login call, so the next startSubAccountLogin for this main
                // account finds a default and skips this screen.
                SaveInfoUtils.getInstance().setDefaultSubAccount(mainUserId, subUserId);
                controller.startChildLoginLogic(subUserId, CommonStatus.getInstance().getUserStatus().getUserToken(), SubAccountSystemActivity.this);
            }
        });

        final EditText nameText = findViewById(MResource.getIdByName(this, "id", "sub_account_name"));
        findViewById(MResource.getIdByName(this, "id", "sub_account_register_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.startRegisterSubAccountLogic(nameText.getText().toString(), mainUserId, SubAccountSystemActivity.this, new CommonCallback() {
                    @Override
                    public void callback(String errorCode, String errorMsg) {
                        // Ignores errorCode, so any callback from the controller reloads the list,
                        // after failures too.
                        refreshSubAccountList();
                    }
                });
            }
        });
        // First load; until it completes the list has no adapter, so there are no rows to tap.
        refreshSubAccountList();
    }

    private void refreshSubAccountList() {
        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Blocking network call, kept off the UI thread and queued behind any other
                // request on the same single executor.
                final SubAccountListMapper subAccountListMapper = controller.sendGetSubAccountList(mainUserId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the previous list and adapter stay as they were and only the
                        // server message is shown.
                        if (subAccountListMapper.getStatus() != 1) {
                            NoticeDialog.getInstance().showDialog(SubAccountSystemActivity.this, subAccountListMapper.getReturn_msg(), null);
                            return;
                        }
                        subAccounts = subAccountListMapper.getData();
                        List<String> names = new ArrayList<String>();
                        // Names are added in list order, so row n shows the nickname of
                        // subAccounts.get(n).
                        for (SubAccountListMapper.SubAccount subAccount : subAccounts) {
                            names.add(subAccount.getNickname());
                        }
                        subAccountList.setAdapter(new ArrayAdapter<String>(SubAccountSystemActivity.this, android.R.layout.simple_list_item_1, names));
                    }
                });
            }
        });
    }
}
