/*
 * Shows the account cancellation web page in a portrait WebView. onCreate inflates the layout,
 * then initData reads the uid, role, level, server and extend extras from the launching Intent and
 * registers the activity in CancellationManager.list. Only after that does initWebView build the
 * page address from those fields plus game config and load it. Page scripts reach native code
 * through an AndroidInterfaceWeb object exposed as logoutWebview.
 */
package com.talvalio.sdk.cancellation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.ImageView;

import com.talvalio.sdk.R;
import com.talvalio.sdk.config.Configurationer;

public class CancellationActivity extends Activity {
	
	private WebView webView;
	private String role_name;
	private String level;
	private String server_id;
	private String uid;
	private String server_name;
    private String extend;

    private ImageView iv_close;
	//注销页面地址
	public static String url ="https://static.example/cancellation/index.html?";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talvalio_forum);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		webView = findViewById(R.id.forum_view);
		// Must come before initWebView, which builds the query string from the fields set here.
		initData();
		initWebView();
		initEvent();
	}
	
	@SuppressLint("NewApi")
	private void initData() {
		// Each onCreate adds another entry to the shared static list.
		CancellationManager.list.add(this);
		// A missing extra is null, and Uri.encode(null) returns null. The URL then carries the
		// text "null", e.g. "uid=null".
		uid=getIntent().getStringExtra("uid");
		role_name=getIntent().getStringExtra("role_name");
		level=getIntent().getStringExtra("level");
		server_id=getIntent().getStringExtra("server_id");
		server_name=getIntent().getStringExtra("server_name");
        extend=getIntent().getStringExtra("extend");

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		// 取消滚动条
		webView.setScrollContainer(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
		// Page JavaScript sees this object as window.logoutWebview, and only its methods marked
		// @JavascriptInterface are callable.
		webView.addJavascriptInterface(new AndroidInterfaceWeb(this), "logoutWebview");

		WebSettings settings = webView.getSettings();
		// JavaScript must be on for the page to use the logoutWebview bridge.
		settings.setJavaScriptEnabled(true);// 启用JS
		settings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        settings.setAllowContentAccess(true); // 支持访问内容提供者
		settings.setDatabaseEnabled(true);// 支持数据库
		settings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
		settings.setAppCacheEnabled(true);
		settings.setSavePassword(false);
		settings.setSaveFormData(false);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);



		// url already ends with "?", so the first parameter has no "&". The extras are URL-encoded:
		// extend "a_42#3" gives "...&extend=a_42%233".
		String url1 = url;
		url1 += "uid=" + Uri.encode(uid);
		url1 += "&role_name=" + Uri.encode(role_name);
		url1 += "&level=" + Uri.encode(level);
		url1 += "&server_id=" + Uri.encode(server_id);
		url1 += "&server_name=" + Uri.encode(server_name);
		// game_id and channel come from Configurationer and are appended without Uri.encode.
		url1 += "&game_id=" + Configurationer.getInstance().getGame_appid();
		url1 += "&channel=" + Configurationer.getInstance().getSdkchannel();
        url1 += "&extend=" + Uri.encode(extend);
		webView.loadUrl(url1);
	}

	private void initEvent() {
	}


}
