/*
 * Connects the Xiaomi game center SDK (MiCommplatform) to the PluginProtocol interface that the
 * host SDK calls. initActivity stores the Activity that the login agreement, payment and exit
 * calls later use, so it must run before them. A successful login keeps the Xiaomi uid and session
 * in fields that getLoginData and getPayData read back. Login and pay outcomes are passed to
 * ChannelSdkManager as 1 for success, 2 for failure and 3 for cancel. Many of the protocol methods
 * are empty or return fixed values.
 */
package com.jw.sdk.mi;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.talvalio.sdk.callback.ExitListener;
import com.talvalio.sdk.callback.RealNameCallBack;
import com.talvalio.sdk.config.Configurationer;
import com.talvalio.sdk.manager.ChannelSdkManager;
import com.talvalio.sdk.plugin.PluginProtocol;
import com.talvalio.sdk.wrapper.ChannelListenerContainer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MiPlugin implements PluginProtocol {
	
	private Activity activity;
	private String uid;
	private String token;
	private String balance = "0";
	private String vip = "0";
	private String role_name = "无";
	private String role_level = "0";
	private String party_name = "无";

	@Override
	public void initActivity(Context context) {
		// The cast throws ClassCastException unless context is an Activity. The stored reference
		// is the one later passed to onUserAgreed, miUniPay and miAppExit.
		activity = (Activity) context;
	}

	@Override
	public void initApplication(Context context) {
	}

	@Override
	public void login(Context mContext) {
		// Uses the stored activity rather than mContext, so initActivity must already have run.
		// The login itself then goes through the two-argument overload.
		MiCommplatform.getInstance().onUserAgreed(activity);
        login(mContext, 0);
    }

    @Override
    public void login(Context mContext, int code) {

		// The code argument is never read, and mContext is cast to Activity, so it must be one.
		MiCommplatform.getInstance().miLogin((Activity) mContext, new OnLoginProcessListener() {
				/**
				 * login 回调: errorCode 0 表示登陆成功, -12 表示登陆取消, -18006 不处理, 其他表示登陆失败
				 * accountInfo 账户信息, 含 uid 与 session
				 */
				@Override
				public void finishLoginProcess(int errorCode, MiAccountInfo accountInfo) {
						Log.e("sdkiiii", "login:" + errorCode);
						// Error code 0 reports 1, -12 reports 3, and -18006 sends no callback at
						// all. Any other code reports 2 with the code in the message, e.g. -102
						// gives "login fail:-102".
						switch (errorCode) {
							case 0:
								// Kept for getLoginData and getPayData. Each successful login
								// overwrites the previous values, and failed or cancelled logins
								// leave them untouched.
								uid = accountInfo.getUid();
								token = accountInfo.getSessionId();
								ChannelSdkManager.getInstance().onChannelLogined(1, "login success", null);
								Log.e("sdkiiii", "login success:" + errorCode);
								break;
							case -18006:
								break;
							case -12:
								ChannelSdkManager.getInstance().onChannelLogined(3, "login canel", null);
								break;
							default:
								ChannelSdkManager.getInstance().onChannelLogined(2, "login fail:" + errorCode, null);
								break;
						}
				}
		});
	}



	@Override
	public void pay(JSONObject data) throws JSONException {
		  // getValue may throw JSONException, which pay passes on to its caller. Only the exact
		  // string "true" selects product-code payment.
		  String isPoint = Configurationer.getChannelConf().getValue("is_point").toString();

		MiBuyInfo miBuyInfo = new MiBuyInfo();
		// Captured as final so the payment callback can report this same order id back to the SDK.
		final String order=data.optString("order");
		miBuyInfo.setCpOrderId(order); // 订单号
		miBuyInfo.setCpUserInfo(data.optString("ext")); // 透传参数

		if(isPoint.equals("true")) {
			// getString throws JSONException when product_id is absent, so point mode needs that
			// key. The count is fixed at one unit.
			miBuyInfo.setProductCode(data.getString("product_id"));
			miBuyInfo.setCount(1);
		}else {
			// optString returns "" for a missing amount, and Integer.parseInt("") throws
			// NumberFormatException. An amount of "600" becomes 600.
			miBuyInfo.setAmount(Integer.parseInt(data.optString("amount")));

		}

		MiCommplatform.getInstance().miUniPay(this.activity, miBuyInfo, new OnPayProcessListener() {

			/**
			 * 支付回调
			 * @param errorCode 0 表示支付成功, -18004 表示取消支付, -18006 不处理, 其他表示支付失败
			 * */
			@Override
			public void finishPayProcess(int errorCode) {
				// Code 0 reports 1 and then confirms delivery, and -18004 reports 3. -18006 sends
				// no callback, and any other code reports 2 with the code appended.
				switch(errorCode){
					case 0:
						ChannelSdkManager.getInstance().onChannelPay(1, "pay success", null);
						// The delivery report for order is sent only on success, after the host
						// has already been told that the payment succeeded.
						MiReportOrder reportOrder = new MiReportOrder();
						reportOrder.setCpOrderId(order);
						reportOrder.setDelivery(true);
						reportOrder.setErrMsg("发货成功");
						MiCommplatform.getInstance().miReportOrder(reportOrder);
						break;
					case -18006:
						break;
					case -18004:
						ChannelSdkManager.getInstance().onChannelPay(3, "pay cancel", null);
						break;
					default:
						ChannelSdkManager.getInstance().onChannelPay(2, "pay fail:" + errorCode, null);
						break;
				}
			}
		});

    }

	@Override
	public void logout() {
		// Does not call the Xiaomi SDK; it only sends result code 7 with no payload to the
		// listener container.
		ChannelListenerContainer.getInstance().onResult(7, null, null);
	}

    @Override
    public void startCustomService() {
    }


    @Override
    public void loginDataCallback(JSONObject data) {
    }

	@Override
	public void uploadRole(Map param) {
	}

	/**
	 * Only an empty string is replaced by defaultValue, because String.valueOf on a missing key or
	 * a null value yields "null". So {"lvl": ""} with key "lvl" gives the default, but an absent
	 * key gives "null". A null map throws, and that also falls back to the default.
	 */
	private String safelyGet(Map map, String key, String defaultValue) {
		String value = defaultValue;
		try {
			value = String.valueOf(map.get(key));
			if (value.equals("")) {
				value = defaultValue;
			}
		} catch (Exception e) {
		}
		return value;
	}

	@Override
	public void onDestroy(Context mContext) {
	}

	@Override
	public void onExit(final ExitListener exitListener) {
		// Uses the stored activity. Any code other than 10001, not just an explicit refusal, is
		// treated as cancel.
		MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {

			@Override
			public void onExit(int code) {
				// 10001 表示确认退出
				if (code == 10001) {
					exitListener.onConfirm();
				}else{
					exitListener.onCancel();
				}

			}
		});
	}

	@Override
	public HashMap<String, Object> getLoginExt() {
		HashMap<String, Object> ext = new HashMap<String, Object>();
		try {
			// getLoginExt and getPayExt build the same map. If the config value cannot be read,
			// the map is returned empty.
			ext.put("channel_sdk_version", Configurationer.getChannelConf().getValue("channel_sdk_version").toString() );
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ext;
	}


	@Override
	public HashMap<String, Object> getPayExt() {
		HashMap<String, Object> ext = new HashMap<String, Object>();
		try {
			ext.put("channel_sdk_version", Configurationer.getChannelConf().getValue("channel_sdk_version").toString() );
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ext;
	}

	@Override
	public HashMap<String, Object> getLoginResult() {
		return null;
	}

	@Override
	public HashMap<String, Object> getPayResult() {
		return null;
	}

	@Override
	public void splashAction(Context mContext) {
	}

	@Override
	public void accountSwitch(Context mContext) {
	}

	@Override
	public boolean isLogined() {
		// Always false, even after a successful login has set uid.
		return false;
	}

	@Override
	public void verifyRealName(RealNameCallBack realNameCallBack) {
	}

	/**
	 * 获取渠道登录信息
	 */
	@Override
	public JSONObject getLoginData() {
		// Before any successful login, uid and token are null. JSONObject.put with a null value
		// leaves the key out, so the result is then {}.
		JSONObject params = new JSONObject();
		try {
			params.put("uid", uid);
			params.put("session", token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * 获取渠道支付信息
	 */
	@Override
	public JSONObject getPayData() {
		JSONObject params = new JSONObject();
		try {
			// Only the uid is sent for payment; the session token is left out.
			params.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * 独代渠道登录判断
	 */
	@Override
	public void ownLogined(JSONObject data) {

		try {
			// getJSONObject throws when params is missing or is not an object. The exception is
			// printed and nothing else happens.
			JSONObject params = data.getJSONObject("params");
			if(params.optInt("errcode") == 200){
				int adult = params.optInt("adult");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void passPayInfo(Map info) {

	}

}
