/*
 * Adapts a channel's UniversalSDK to the IContainer interface, so the aggregating layer can drive
 * init, login, payment, role reporting and real-name checks in one shape. doChannelInit reads the
 * channel_config.xml keys, passes them to the UniversalSDK singleton and reports back through
 * OnInitCallBack. The Activity stored there or in onCreate is later used for the box upload and
 * for exit. doChannelLogin stores the login callback in lcb, and doChannelShiMing reuses it, so
 * those flag paths need a login call to have run first. Role data from doChannelSubmitGameData is
 * kept in fields and reused by the box upload.
 */
package com.gartavia.container;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.InterFace.UniversalLoginCallback;
import com.example.universalsdk.InterFace.UniversalPaymentCallback;
import com.example.universalsdk.UniversalSDK;
import com.gartavia.callback.JuHeWebResult;
import com.gartavia.callback.OnAppExitCallBack;
import com.gartavia.callback.OnChannelLoginCallback;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.callback.OnLogoutCallBack;
import com.gartavia.callback.OnPayCallBack;
import com.gartavia.callback.OnShiMingCallBack;
import com.gartavia.juhesdk.JuHeSdk;
import com.gartavia.utils.ChannelUserInfo;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;
import com.gartavia.utils.JuHeUtils;
import com.gartavia.utils.JuHeWebAction;
import com.gartavia.utils.JuHeWebParamsTools;
import com.gartavia.utils.JuHeXmlTools;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 页游 渠道
 *
 */
public class JuHeSdkContainer_WanNeng implements IContainer
{
	/**
	 * Static, so it is shared by every instance; it is overwritten from config on each role-login
	 * submit.
	 */
	public static String SJJH_BOX_SERVER_URL = "";

	/**
	 * Config values stay unset until doChannelInit reads them; only setParameters and setSdkUrl
	 * consume them.
	 */
	private String ChannelId;      //渠道ID
	private String ChannelName;    //渠道名称
	private String GameId;         //游戏ID
	private String GameName;       //游戏名称
	private String GameAppId;      //游戏命令空间
	private String APPSecret;     //Secret
	private String SDKURL;		   //登录支付域名

	/**
	 * Overwritten on every doChannelSubmitGameData call, whatever the data type, and read back by
	 * the box upload.
	 */
	private String role_id;//玩家角色id
	private String role_name;//玩家角色名称
	private String server_id;//服务器id
	private String server_name;//服务器名称
	private String role_level;//游戏角色等级

	/**
	 * Set by a successful login or verify callback, then copied into the ChannelUserInfo that is
	 * reported.
	 */
	private String userid_WanNeng;
	private String accesstokenString;
	private String username_WanNeng; //渠道用户用户名(登录回调信息)

	/**
	 * lcb is null until doChannelLogin runs; pcb is replaced on each pay call.
	 */
	private OnChannelLoginCallback lcb;
	private OnPayCallBack pcb;

	/**
	 * True while a login request is outstanding; it is cleared by the login or logout callbacks
	 * and by switch-account or logout, and otherwise blocks repeat login calls.
	 */
	private boolean isLogining = false;
	private boolean isLandScape = false;
	/**
	 * Whichever of doChannelInit or onCreate ran last supplies this Activity.
	 */
	private Activity activity;

	/**
	 * 渠道 SDK 版本 号获取，非必要接口
	 */
	@Override
	public String getChannelSdkVersion() {
		// A fixed string; no value is queried from the channel SDK.
		return "2.2.1";
	}

	/**
	 * 渠道 需要执行的 前置方法
	 */
	@Override
	public void doChannelInit(final Activity activity, final OnInitCallBack icb) {
		// Stored first because the box upload and exit later depend on it.
		this.activity = activity;
		Log.d("WanNeng", "do WanNeng init");
		// 游信SDK初始化
		this.ChannelId = JuHeXmlTools.readXmlMsg(activity, "channel_config.xml", "Channel_WanNeng_ChannelId");//渠道ID
		this.ChannelName = JuHeXmlTools.readXmlMsg(activity, "channel_config.xml", "Channel_WanNeng_ChannelName");//渠道名称
		this.GameId = JuHeXmlTools.readXmlMsg(activity, "channel_config.xml", "Channel_WanNeng_GameId");
		this.GameName = JuHeXmlTools.readXmlMsg(activity, "channel_config.xml", "Channel_WanNeng_GameName");
		this.GameAppId = JuHeXmlTools.readXmlMsg(activity, "channel_config.xml", "Channel_WanNeng_GameAppId");
		this.APPSecret = JuHeXmlTools.readXmlMsg(activity, "channel_config.xml", "Channel_WanNeng_APPSecret");
		this.SDKURL = JuHeXmlTools.readXmlMsg(activity, "channel_config.xml", "Channel_WanNeng_SDKURL");
		// Parameters and URL must be set before universalSDKInit, which reads them.
		UniversalSDK.getInstance().setParameters(ChannelId,GameAppId,GameId,GameName,ChannelName,APPSecret);
		UniversalSDK.getInstance().setSdkUrl(SDKURL);
		// The first callback handles success and the second handles failure; errorCode and
		// errorMsg are ignored on the success path.
		UniversalSDK.getInstance().universalSDKInit(activity, new CommonCallback() {
			@Override
			public void callback(String errorCode, String errorMsg) {
				Log.i("youxin", "初始化成功  GPSDKInitResult.GPInitErrorCodeNone==");
				UniversalSDK.getInstance().universalSDKSetJuHeVersion(JuHeUtils.getJuHeSdkVersion());
				// Success carries no payload, only a null argument.
				icb.onInitSuccess(null);
			}
		}, new CommonCallback() {
			@Override
			public void callback(String errorCode, String errorMsg) {
				Log.i("youxin", "初始化配置错误，请检查");
				// The channel errorCode is passed through, with a fixed message and "-1" as the
				// third argument.
				icb.onInitFailed(errorCode, "初始化配置错误，请检查", "-1");
				// runOnUiThread keeps the Toast on the main thread whichever thread delivers the
				// callback.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, "初始化失败，参数配置错误，请检查", Toast.LENGTH_LONG).show();
					}
				});
			}
		});
        Log.d("WanNeng", "do WanNeng init 11111111111");

    }

	/**
	 * 渠道 登录页面的显示，和渠道方法的显示
	 */
	@Override
	public void doChannelLogin(OnChannelLoginCallback lcb) {
		if (activity != null) {

		}
		Log.d("WanNeng", "do WanNeng login");
		// The field is replaced even while a login is pending; the callbacks below capture the
		// parameter, not this field.
		this.lcb = lcb;
		// A second call during a pending login starts no new SDK login, and its callback gets no
		// result from the login already in progress.
		if (!isLogining) {
			isLogining = true;

			//隐藏年龄框，在该渠道登录Activity显示的时候
			JuHeSdk.getInstance().hideJuHeAgeFitView();

			// LoginSuccess and Logout are the only outcomes handled here, and each clears
			// isLogining.
			UniversalSDK.getInstance().universalSDKLogin(new UniversalLoginCallback() {
				@Override
				public void LoginSuccess(String userName, String token, String userId) {
					Log.i("youxin", "登录成功");
					Log.v("测试",userName);
					Log.v("测试",userId);
					isLogining = false;
					userid_WanNeng = userId;
					accesstokenString = token;
					username_WanNeng = userName;

					ChannelUserInfo userInfo = new ChannelUserInfo();
					// The device id is a constant marker, not a real device identifier.
					userInfo.setChannel_deviceid(".youxinsdk");
					userInfo.setChannel_token(accesstokenString);
					userInfo.setChannel_userid(userid_WanNeng);
					userInfo.setChannel_username(username_WanNeng);
					lcb.onLoginSuccess(userInfo);

					// The float view is shown only after the success has been reported.
					UniversalSDK.getInstance().showFloatView();

					//显示年龄框
					JuHeSdk.getInstance().showJuHeAgeFitView();

				}

				@Override
				public void Logout() {
					// A logout raised by the channel is reported as onLogoutSuccess to the same
					// login callback.
					isLogining = false;
					UniversalSDK.getInstance().hideFloatView();
					lcb.onLogoutSuccess("channel youxinsdk logout");
					Log.i("youxin", "登出成功");

					//显示年龄框
					JuHeSdk.getInstance().showJuHeAgeFitView();
				}
			});
		}
	}

	/**
	 * 渠道 切换账号的确认
	 */
	@Override
	public void doChannelSwitchAccount(OnLogoutCallBack logoutcb) {
		// Switch-account and logout do the same steps and report success at once, without waiting
		// for any SDK result.
		isLogining = false;
		UniversalSDK.getInstance().universalSDKLogout();
		UniversalSDK.getInstance().hideFloatView();
		logoutcb.onLogoutSuccess("channel WanNengsdk logout");
	}

	/**
	 * 渠道 退出确认
	 */
	@Override
	public void doChannelLogout(OnLogoutCallBack logoutcb) {
		Log.d("WanNeng", "do WanNeng logout");
		isLogining = false;
		UniversalSDK.getInstance().universalSDKLogout();
		UniversalSDK.getInstance().hideFloatView();
		logoutcb.onLogoutSuccess("channel WanNengsdk logout");
	}

	/**
	 * 渠道 显示 游戏论坛
	 */
	@Override
	public void doChannelShowGameCenter() {
	}

	/**
	 * 渠道 显示 浮窗设置  1
	 */
	@Override
	public void doChannelShowFloat() {
		// The float hooks only log; the float view is shown on login success and hidden on logout
		// instead.
		Log.d("WanNeng", "do WanNeng doChannelShowFloat1");
	}

	/**
	 * 渠道 显示 浮窗接口  2
	 */
	@Override
	public void doChannelShowFloat(Activity activity) {
		Log.d("WanNeng", "do WanNeng doChannelShowFloat2");
	}

	/**
	 * 渠道 隐藏 浮窗接口
	 */
	@Override
	public void doChannelHideFloat() {
		Log.d("WanNeng", "do WanNeng doChannelHideFloat");
	}


	/**
	 * 渠道 充值支付接口
	 */
	@Override
	public void doChannelPay(JuHePayInfo payInfo,final OnPayCallBack pcb) {
		Log.d("WanNeng", "do WanNeng Pay");
		// Stored, but the anonymous callback below uses the pcb parameter directly.
		this.pcb = pcb;
		// The price is sent as a decimal string, so "6" goes out as "6.0".
		UniversalSDK.getInstance().universalSDKPay(payInfo.getJuHeOrderId(), payInfo.getProductId(), Double.valueOf(payInfo.getProductPrice()).toString(), payInfo.getProductName(),
				payInfo.getProductName(), payInfo.getRoleId(), payInfo.getRoleName(), payInfo.getServerId(), payInfo.getServerName(), new UniversalPaymentCallback() {
					@Override
					public void spendSuccess() {
						pcb.onPaySuccess("");
					}
					@Override
					public void spendFailed(String resultStr) {
						// The single failure string fills the code, message and extra arguments
						// alike.
						pcb.onPayFailed(resultStr,resultStr,resultStr);
					}
				});

	}

	/**
	 * 渠道  数据 上传接口。
	 */
	@Override
	public void doChannelSubmitGameData(JuHeGameData gameData, String dataType)
	{
		// dataType must be non-null, since each branch calls equals on it.
		Log.d("WanNeng", "do WanNeng SubmitGameData " + dataType);
		role_id = gameData.getRoleId();
		role_name = gameData.getRoleName();
		server_id = gameData.getServerId();
		server_name = gameData.getServerName();
		role_level = gameData.getRoleLevel();
		Log.d("WanNeng", "do WanNeng SubmitGameData role_id==" + role_id + "/nrole_name==" + role_name + "/nserver_id==" + server_id
				+ "/nserver_name==" + server_name + "/nrole_level==" + role_level + "/n");
		// 平台处理逻辑
		if(dataType.equals(JuHeConstants.JUHE_DATA_CREATE_ROLE)){
			/**
			 * 创建角色
			 * @param optype 操作类型:1.创建角色 2.角色升级 3.登录游戏 4.退出游戏
			 * @param roleid 角色ID
			 * @param rolename 角色名
			 * @param rolelevel 角色等级
			 * @param serverid 服务器ID
			 * @param servername 服务器名
			 */
			UniversalSDK.getInstance().universalSDKSubmitInfo("1",role_id, role_name, role_level,server_id,server_name,new CommonCallback(){

				@Override
				public void callback(String errorCode, String errorMsg) {
				}
			},new CommonCallback(){
				@Override
				public void callback(String errorCode, String errorMsg) {
				}
			});
		}else if(dataType.equals(JuHeConstants.JUHE_DATA_ROLE_LEVELUP)){
			/**
			 * 角色升级
			 * @param optype 操作类型:1.创建角色 2.角色升级 3.登录游戏 4.退出游戏
			 * @param roleid 角色ID
			 * @param rolename 角色名
			 * @param rolelevel 角色等级
			 * @param serverid 服务器ID
			 * @param servername 服务器名
			 */
			UniversalSDK.getInstance().universalSDKSubmitInfo("2",role_id, role_name, role_level,server_id,server_name,new CommonCallback(){
				@Override
				public void callback(String errorCode, String errorMsg) {
				}
			},new CommonCallback(){
				@Override
				public void callback(String errorCode, String errorMsg) {
				}
			});
		}else if (dataType.equals(JuHeConstants.JUHE_DATA_ROLE_LOGIN)) {
			/**
			 * 角色登录
			 * @param optype 操作类型:1.创建角色 2.角色升级 3.登录游戏 4.退出游戏
			 * @param roleid 角色ID
			 * @param rolename 角色名
			 * @param rolelevel 角色等级
			 * @param serverid 服务器ID
			 * @param servername 服务器名
			 */
			UniversalSDK.getInstance().universalSDKSubmitInfo("3",role_id, role_name, role_level,server_id,server_name,new CommonCallback(){
				@Override
				public void callback(String errorCode, String errorMsg) {
				}
			},new CommonCallback(){
				@Override
				public void callback(String errorCode, String errorMsg) {
				}
			});

			//盒子上传
			SJJH_BOX_SERVER_URL = JuHeXmlTools.readXmlMsg(activity, "channel_config.xml", "Channel_WanNeng_BoxUrl");
			Log.d("kxd", "SJJH_BOX_SERVER_URL = " + SJJH_BOX_SERVER_URL);
			// The values null, "null", "" and "0" all count as no box URL configured.
			if (SJJH_BOX_SERVER_URL != null && !SJJH_BOX_SERVER_URL.equals("null") && !SJJH_BOX_SERVER_URL.equals("") && !SJJH_BOX_SERVER_URL.equals("0")){
				Log.d("kxd", "已配置盒子域名  ===>> " + SJJH_BOX_SERVER_URL);
				Log.d("scheme", "uploadRoleInfoToBox ---------- ");
				String boxPath = activity.getExternalFilesDir(null).getPath() + "/box";
				Log.d("scheme", "2 boxPath = " + boxPath);
				File boxFile = new File(boxPath);
				// The upload runs only while the "box" marker file exists in the app's external
				// files directory.
				if (boxFile.exists()) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("juhe_app_id", JuHeXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_AppId"));
					map.put("game_id", JuHeXmlTools.readXmlMsg(activity, "channel_config.xml", "Channel_WanNeng_GameId"));
					map.put("server_name", server_name);
					map.put("server_id", server_id);
					map.put("role_name", role_name);
					map.put("role_id", role_id);
					// Unix time in seconds, from milliseconds divided by 1000.
					map.put("login_time", (System.currentTimeMillis() / 1000) + "");

					String param = JuHeWebParamsTools.paramEncode(map);
					//提交post请求，完成后删除盒子标记文件
					JuHeWebAction.getInstance().doPostAction(SJJH_BOX_SERVER_URL, param, new JuHeWebResult() {

						@Override
						public void result(String result) {
							// The marker is deleted on any result string, so with the marker
							// present one role login triggers one upload.
							String boxPath = activity.getExternalFilesDir(null).getPath() + "/box";
							Log.d("scheme", "1 boxPath = " + boxPath);
							File boxFile = new File(boxPath);
							if (boxFile.exists()) {
								boxFile.delete();
							}
						}
					});
				}
			}else{
				Log.d("kxd", "没有配置盒子域名");
			}
		}
	}

	//在使用该sdk的activity中重写onActivityResult方法
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("yzh", "getResult");
		// Only requestCode and data are forwarded; resultCode is not used.
		UniversalSDK.getInstance().handleWebViewImage(requestCode, data);

	}

	/**
	 * The lifecycle hooks from here on do nothing for this channel, except the log in onStop and
	 * the Activity capture in onCreate.
	 */
	@Override
	public void onBackPressed(Activity activity) {
	}

	@Override
	public void onDestroy(Activity activity) {
	}


	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onPause(Activity activity) {
	}

	@Override
	public void onRestart(Activity activity) {
	}

	@Override
	public void onResume(Activity activity) {
	}

	@Override
	public void onStart(Activity activity) {
	}

	@Override
	public void onStop(Activity activity) {
		Log.d("WanNeng","onStop  stopFloating");
	}


	@Override
	public void onCreate(Activity activity) {
		// This gives the box upload and exit an Activity even when onCreate runs before
		// doChannelInit.
		this.activity = activity;

	}

	@Override
	public void doChannelAppExit(OnAppExitCallBack exit) {
		// The OnAppExitCallBack is not invoked here; exit is left to the SDK with the stored
		// Activity.
		UniversalSDK.getInstance().universalSDKExitApp(activity);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		Log.d("WanNeng", "channel onRequestPermissionsResult");
	}
	/**
	 * 渠道 删除用户
	 */
	@Override
	public void doChannelLogoff() {
	}

	// 实名认证接口
	@Override
	public void doChannelShiMing(final int flag, final OnShiMingCallBack smcb) {
		Log.d("WanNeng", "ShiMing start");
		// The verify view reuses the login callback type, and its success refreshes the stored
		// user fields just as a login would.
		UniversalSDK.getInstance().showVerifyIdView(new UniversalLoginCallback() {
			@Override
			public void LoginSuccess(String userName, String token, String userId) {
				Log.i("youxin", "登录成功");
				Log.v("测试",userName);
				Log.v("测试",userId);

				userid_WanNeng = userId;
				accesstokenString = token;
				username_WanNeng = userName;

				ChannelUserInfo userInfo = new ChannelUserInfo();
				userInfo.setChannel_deviceid(".youxinsdk");
				userInfo.setChannel_token(accesstokenString);
				userInfo.setChannel_userid(userid_WanNeng);
				userInfo.setChannel_username(username_WanNeng);
				// Flags 2 and 4 report "success" through smcb, the others through the stored login callback.
				if (flag == 2 || flag == 4) {
					smcb.onShiMingResult("success");
				} else {
					// For example, flag 1 or 3 on success reports the full user info through lcb,
					// so doChannelLogin must have set lcb before the call.
					lcb.onLoginSuccess(userInfo);
				}
			}

			@Override
			public void Logout() {
				// Failure picks the channel by flag: 1 and 3 report login failure through lcb, 2
				// and 4 send "fail" through smcb, and any other flag reports nothing.
				if (flag == 1) {                 //1的时候走的 是登录时弹出的 实名认证框 成功和失败的时候 ，其实也是 最终登录信息的 返回
					lcb.onLoginFailed("1","实名认证失败","-1");
				} else if (flag == 2) {        //2的时候 ，是切换账号接口后 弹出的 实名认证框 回调信息又不一样了，返回一个结果字符串 fail/success
					smcb.onShiMingResult("fail");
				} else if (flag == 3) {        //3的时候 走的 是独立出来的的 实名认证接口
					lcb.onLoginFailed("1","实名认证失败","-1");
				}else if (flag == 4){          //4的时候 ，是切换账号接口后 弹出的 实名认证框 回调信息又不一样了，返回一个结果字符串 fail/success
					smcb.onShiMingResult("fail");
				}
			}
		});
	}

	@Override
	public void onAttachedToWindow(Activity activity) {

	}

	@Override
	public void onConfigurationChanged(Activity activity, Configuration newConfig) {

	}

	@Override
	public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

	}

	@Override
	public void onSaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void finish(Activity activity) {

	}

}
