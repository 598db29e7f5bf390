/*
 * Builds a full-screen AgentWeb web view inside a FrameLayout and gives both the web view and this
 * activity to the shared CMNativeApi instance. It then loads the page named by the game_url string
 * resource. Every resource request the web view makes first passes through
 * CMNativeApi.ins.overrideRequest. CMNativeApi.ins.onCreate runs after the agent is stored and
 * before the page starts loading.
 */
package com.jallara.cmnative;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.just.agentweb.AgentWeb;

/** The launcher: the game page in a web view, joined to the channel SDK through CMNativeApi. */
public class MainActivity extends Activity
{
	public Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		FrameLayout root = new FrameLayout(this);
		setContentView(root);

		// The context is set before the agent is built, so anything the agent triggers early can
		// already reach the activity.
		CMNativeApi.ins.context = this;
		CMNativeApi.ins.agent = AgentWeb.with(this)
			.setAgentWebParent(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
			.setWebViewClient(new WebViewClient(){
				@Override
				public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
					// Newer WebView versions call this overload, and the request object is passed
					// along with its URL as text.
					return CMNativeApi.ins.overrideRequest(request, request.getUrl().toString());
				}

				@Override
				public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
					// Older WebView versions call this URL-only overload, so there is no request
					// object to pass.
					return CMNativeApi.ins.overrideRequest(null, url);
				}
			})
			.createAgentWeb();
		CMNativeApi.ins.onCreate();
		CMNativeApi.ins.agent.getUrlLoader().loadUrl(getString(R.string.game_url));
	}
}
