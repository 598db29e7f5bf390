/*
 * Bridges a web game running in an AgentWeb WebView to a native login, payment and exit SDK. Page
 * scripts call the @JavascriptInterface methods, which onCreate exposes under the name
 * CMNativeApi. These methods forward the work to the SDK on the UI thread. Results go back through
 * calljs, which invokes named JS callbacks such as CMJSCB_login with a JSON payload. Resource
 * loads routed through overrideRequest are served from bundled assets when mapped, and otherwise
 * go to the cache interceptor. The shared instance needs context and agent assigned before
 * onCreate runs.
 */
package com.jallara.cmnative;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.just.agentweb.AgentWeb;
import com.spacetrek.game.utils.JSON;
import com.yxldjuc.Extend;
import com.yxldjuc.Payment;
import com.yxldjuc.Platform;
import com.yxldjuc.Sdk;
import com.yxldjuc.User;
import com.yxldjuc.entity.GameRoleInfo;
import com.yxldjuc.entity.OrderInfo;
import com.yxldjuc.entity.UserInfo;
import com.yxldjuc.notifier.ExitNotifier;
import com.yxldjuc.notifier.LoginNotifier;
import com.yxldjuc.notifier.LogoutNotifier;
import com.yxldjuc.notifier.PayNotifier;
import com.yxldjuc.notifier.SwitchAccountNotifier;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class CMNativeApi
{
    private final String TAG = "CoderM";
	/**
	 * Activity used for assets, the UI thread and SDK calls; the exit listener sets it to null.
	 */
	public MainActivity context;
	public AgentWeb agent;
	/**
	 * Shared instance; outside code fills in its context and agent fields.
	 */
	public static CMNativeApi ins = new CMNativeApi();

	/**
	 * Looks up a resource id by name and type in the app's package; getIdentifier returns 0 when
	 * nothing matches.
	 */
	public int getResId(String name, String type)
	{
		return this.context.mContext.getResources().getIdentifier(name, type, this.context.mContext.getPackageName());
	}
	
	public static Map<String,Object> overrideRequestUrl = null;
	private static String[] localFiles = null;
    @JavascriptInterface
    public void overrideResourceRequest(String url){
        overrideRequestUrl = JSON.parse(url);
    }
    /**
     * Returns an asset-backed response for a mapped URL, or whatever the cache interceptor returns
     * for the URL.
     */
    public WebResourceResponse overrideRequest(WebResourceRequest request,String url){
        String _url = url;
        // On API 21 or later, a non-null request's URL takes precedence over the url parameter,
        // and both variables are updated.
        if(request!=null && Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            _url = request.getUrl().toString();
             url = request.getUrl().toString();
        }
        // Without an override map, every load goes straight to the cache interceptor with the full
        // URL.
        if(overrideRequestUrl == null){
            return WebViewCacheInterceptorInst.getInstance().interceptRequest(_url);
        }

        // Local overrides are keyed by the URL without its query string
        String[] p = _url.split("\\?");
        _url = p[0];

        if(overrideRequestUrl.get(_url)==null){
            return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
        }else{
            // The mapped path is resolved under www; a null result, meaning the value climbs above
            // www, skips straight to the fallback.
            String file = assetPathUnder("www", (String)overrideRequestUrl.get(_url));
            if(file != null){
                try{
                    // Opening an absent asset throws IOException, which is printed and falls
                    // through to the interceptor.
                    InputStream stream = context.getAssets().open(file);
                    // The MIME type comes from the extension of the query-less URL, e.g. "a.js"
                    // gives the JavaScript type; an unknown extension yields null.
                    WebResourceResponse response = new WebResourceResponse(
                            MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                            MimeTypeMap.getFileExtensionFromUrl(_url)), "UTF-8", stream);
                    return response;
                }catch(IOException e){
                    e.printStackTrace();
                }
            }

            return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
        }
    }

    /**
     * Joins base with name after dropping empty and "." segments and resolving "..". It returns
     * null if ".." would go above base. Example: base "www" with "js/../img/a.png" gives
     * "www/img/a.png", and "../a.png" gives null. A null name becomes the text "null" through
     * String.valueOf.
     */
    private static String assetPathUnder(String base, String name){
        List<String> parts = new ArrayList<String>();
        for(String part : String.valueOf(name).split("/")){
            if(part.isEmpty() || part.equals(".")){
                continue;
            }
            if(part.equals("..")){
                if(parts.isEmpty()){
                    return null;
                }
                parts.remove(parts.size() - 1);
                continue;
            }
            parts.add(part);
        }
        StringBuilder sb = new StringBuilder(base);
        for(String part : parts){
            sb.append('/').append(part);
        }
        return sb.toString();
    }

    /**
     * Called from onCreate. A successful logout or account switch reloads the current page. The
     * pay callbacks are empty, so payment results are not relayed to JS.
     */
    private void setSdkCallBacks(){
        Platform.getInstance().setLogoutNotifier(new LogoutNotifier(){
                @Override
                public void onSuccess() {
                    agent.getUrlLoader().reload();
                }

                @Override
                public void onFailed(String message, String trace) {
                }
            });
        Platform.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier(){

                @Override
                public void onSuccess(UserInfo userInfo) {
                    agent.getUrlLoader().reload();
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onFailed(String message, String trace) {
                    
                }
            });
        Platform.getInstance().setPayNotifier(new PayNotifier(){

                @Override
                public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                }

                @Override
                public void onCancel(String cpOrderID) {
                }

                @Override
                public void onFailed(String cpOrderID, String message, String trace) {
                }
            });
        // A successful exit finishes the activity and drops the reference to it.
        Platform.getInstance().setExitNotifier(new ExitNotifier(){

                @Override
                public void onSuccess() {
                    //调用Sdk 的Exit函数后 会回调成功，在成功回调里面关闭游戏
                    CMNativeApi.this.context.finish();
                    CMNativeApi.this.context = null;
                }
                @Override
                public void onFailed(String message, String trace) {
                }
            });

    }

    /**
     * Must run after agent and context are set: exposes this object to page scripts as CMNativeApi
     * and installs the SDK listeners.
     */
    public void onCreate(){
        this.agent.getJsInterfaceHolder().addJavaObject("CMNativeApi", this);
        this.setSdkCallBacks();
    }

    /**
     * Reports code 0 straight back through CMJSCB_init without touching the SDK; args is only
     * logged.
     */
    @JavascriptInterface
    public void init(String args)
    {
        Log.e(TAG, "CoderM JSCallNative Func:[init] args:["+args+"]");
        Bundle bd = new Bundle();
        bd.putInt("code", 0);
        calljs("CMJSCB_init", JSON.stringify(bd));
    }

    /**
     * Replaces the login listener on each call, then starts SDK login on the UI thread. Success,
     * cancel and failure each answer CMJSCB_login. Success sends code 0 with uid, token and
     * channel data, cancel sends -2, and failure sends -1 with the message.
     */
    @JavascriptInterface
    public void login(String args)
    {
        Log.e(TAG, "CoderM JSCallNative Func:[login] args:["+args+"]");
        // 设置登录回调
        Platform.getInstance().setLoginNotifier(new LoginNotifier(){
                @Override
                public void onSuccess(UserInfo userInfo) {
                    Bundle bd = new Bundle();
                    bd.putInt("code", 0);
                    bd.putString("uid", userInfo.getUID());
                    bd.putString("token", userInfo.getToken());
                    bd.putInt("quickChannel", Extend.getInstance().getChannelType());
                    String sdkChannelName=Extend.getInstance().getExtrasConfig("sdkChannelName");
                    bd.putString("pcode", Extend.getInstance().getExtrasConfig("code"));
                    bd.putString("sdkChannelName",sdkChannelName);
                    CMNativeApi.this.calljs("CMJSCB_login", JSON.stringify(bd));
                }

                @Override
                public void onCancel() {
                    Bundle bd = new Bundle();
                    bd.putInt("code", -2);
                    bd.putString("error", "loginCancel");
                    bd.putInt("quickChannel", Extend.getInstance().getChannelType());
                    CMNativeApi.this.calljs("CMJSCB_login", JSON.stringify(bd));
                }

                @Override
                public void onFailed(String message, String trace) {
                    Bundle bd = new Bundle();
                    bd.putInt("code", -1);
                    bd.putString("error", message);
                    bd.putInt("quickChannel", Extend.getInstance().getChannelType());
                    CMNativeApi.this.calljs("CMJSCB_login", JSON.stringify(bd));
                }
            });

        // With a null context the listener is still set, but no login starts, so JS gets no
        // callback.
        if(this.context!=null){
			this.context.runOnUiThread(new Runnable(){
					public void run()
					{
						User.getInstance().login(CMNativeApi.this.context);
					}
				});
		}
    }
	
	/**
	 * If the platform shows its own exit dialog, only SDK exit is called and closing is left to
	 * the exit listener. Otherwise a native confirm dialog asks first.
	 */
	@JavascriptInterface
	public void GameExit(String args){
		Log.e(TAG, "CoderM JSCallNative Func:[getDevInfo] args:["+args+"]");
		
		if (Platform.getInstance().isShowExitDialog()){  
			this.context.runOnUiThread(new Runnable(){
				public void run()
				{
					Sdk.getInstance().exit(CMNativeApi.this.context);
				}
			});
			return;
		}
		
		this.context.runOnUiThread(new Runnable(){
			public void run()
			{
		// Confirming calls SDK exit and then finishes the activity directly; the negative button
		// has no listener, so it only dismisses the dialog.
		new AlertDialog.Builder(context).setTitle("退出")  
			.setMessage("是否退出游戏?")  
			.setPositiveButton("确定",  
			new DialogInterface.OnClickListener(){  
				public void onClick(DialogInterface dialog,int which) {  
					CMNativeApi.this.context.runOnUiThread(new Runnable(){
							public void run()
							{
								Sdk.getInstance().exit(CMNativeApi.this.context);
								CMNativeApi.this.context.finish();
							}
						});
									} 
			}).setNegativeButton("取消",null).show();
			}
		});
	}

    /**
     * Asks the SDK to log out; a successful logout reloads the page through the listener from
     * setSdkCallBacks.
     */
    @JavascriptInterface
    public void logout(String args)
    {
        Log.e(TAG, "CoderM JSCallNative Func:[pay] args:["+args+"]");
        this.context.runOnUiThread(new Runnable(){
                public void run()
                {
                    User.getInstance().logout(CMNativeApi.this.context);
                }
            });
    }
    
    /**
     * Performs the same SDK logout as logout, so this also ends in a page reload on success.
     */
    @JavascriptInterface
    public void changeAccount(String args)
    {
        Log.e(TAG, "CoderM JSCallNative Func:[pay] args:["+args+"]");
        this.context.runOnUiThread(new Runnable(){
                public void run()
                {
                    User.getInstance().logout(CMNativeApi.this.context);
                }
            });
    }

    /**
     * Parses a role report and passes it to the SDK. Types 0 (select) and 2 (level up) send the
     * flag false, and type 1 (create) sends true. Other types are only logged. Several fields not
     * read from the JSON get fixed values.
     */
    @JavascriptInterface
    public void submitEvent(String args)
    {
        Log.e(TAG, "CoderM JSCallNative Func:[submitEvent] args:["+args+"]");
        Map<String,Object>info = JSON.parse(args);
        Integer type = (Integer)info.get("type");
        final GameRoleInfo roleInfo = new GameRoleInfo();
        roleInfo.setServerID((String)info.get("zone_id")); // 必要
        roleInfo.setServerName((String)info.get("zone_name")); // 必要
        roleInfo.setGameRoleName((String)info.get("role_name")); // 必要
        roleInfo.setGameRoleID((String)info.get("role_id")); // 必要
        roleInfo.setGameBalance("0"); // 必要
        roleInfo.setVipLevel("0"); // 必要
        roleInfo.setGameUserLevel((String)info.get("role_level")); // 必要
        roleInfo.setPartyName(""); // 可选, 没有则置空
        roleInfo.setRoleCreateTime((String)info.get("role_ctime")); // 必要
        roleInfo.setPartyId("0"); // 可选
        roleInfo.setGameRoleGender("男"); // 可选, 没有则置空
        roleInfo.setGameRolePower((String)info.get("power")); // 可选, 没有则置空
        roleInfo.setPartyRoleId(""); // 可选, 没有则置空
        roleInfo.setPartyRoleName(""); // 可选, 没有则置空
        // An absent professionId becomes "0" and an absent profession becomes "" rather than null.
        if(info.containsKey("professionId")){
            roleInfo.setProfessionId((String)info.get("professionId")); // 可选
        }else{
            roleInfo.setProfessionId("0"); // 可选
        }
        if(info.containsKey("profession")){
            roleInfo.setProfession((String)info.get("profession")); // 可选, 没有则置空
        }else{
            roleInfo.setProfession(""); // 可选, 没有则置空
        }
        roleInfo.setFriendlist("无"); // 可选

        switch( type )
        {
            case 0://角色选择
                this.context.runOnUiThread(new Runnable(){
                        public void run()
                        {
                            User.getInstance().setGameRoleInfo(CMNativeApi.this.context, roleInfo, false);
                        }
                    });
                break;

            case 1://角色创建
                this.context.runOnUiThread(new Runnable(){
                        public void run()
                        {
                            User.getInstance().setGameRoleInfo(CMNativeApi.this.context, roleInfo, true);
                        }
                    });
                break;

            case 2://角色升级
                this.context.runOnUiThread(new Runnable(){
                        public void run()
                        {
                            User.getInstance().setGameRoleInfo(CMNativeApi.this.context, roleInfo, false);
                        }
                    });
                break;

            default:
                Log.d(TAG, "未定义的上报数据    " + args);
                break;
        }
        return;
    }

    /**
     * Builds role and order data from the JSON and starts SDK payment on the UI thread. The
     * outcome reaches only the empty pay listener, so JS is not told.
     */
    @JavascriptInterface
    public void pay(String args)
    {
        Log.e(TAG, "CoderM JSCallNative Func:[pay] args:["+args+"]");
        Map<String,Object>info = JSON.parse(args);

        final GameRoleInfo roleInfo = new GameRoleInfo();
        roleInfo.setServerID((String)info.get("zone_id")); // 必要
        roleInfo.setServerName((String)info.get("zone_name")); // 必要
        roleInfo.setGameRoleName((String)info.get("role_name")); // 必要
        roleInfo.setGameRoleID((String)info.get("role_id")); // 必要
        roleInfo.setRoleCreateTime((String)info.get("role_ctime")); // 必要
        roleInfo.setGameUserLevel((String)info.get("role_level")); // 必要
        roleInfo.setVipLevel((String)info.get("role_viplevel")); // 必要
        roleInfo.setGameBalance("0"); // 必要
        roleInfo.setPartyName(""); // 可选, 没有则置空

        final OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderID((String)info.get("order"));
        orderInfo.setGoodsName((String)info.get("item_name"));
        orderInfo.setCount(1);
        // amount must arrive as an integer and serves as both the amount and the unit price with
        // count 1, e.g. 6 gives amount 6.0 and price 6.0.
        orderInfo.setAmount( ((Integer)info.get("amount")).doubleValue() ); // 价格
        orderInfo.setGoodsID((String)info.get("item_id"));
        orderInfo.setGoodsDesc((String)info.get("item_name"));
        orderInfo.setPrice( ((Integer)info.get("amount")).doubleValue() ); // 价格

        // ext is handed to the SDK unchanged as the extras parameter.
        orderInfo.setExtrasParams((String)info.get("ext"));
        this.context.runOnUiThread(new Runnable(){
                public void run()
                {
                    Payment.getInstance().pay(CMNativeApi.this.context, orderInfo, roleInfo);
                }
            });
        return;
    }

	/**
	 * Finishes the activity at once, without SDK exit or a dialog.
	 */
	@JavascriptInterface
	public void exitApp(String args){
		Log.e(TAG, "CoderM JSCallNative Func:[getDevInfo] args:["+args+"]");
		this.context.finish();
	}
	
    /**
     * Only logs the call; func is not dispatched.
     */
    @JavascriptInterface
    public void callNative(String func, String args)
    {
        Log.e(TAG, "CoderM JSCallNative Func:[" + func + "] args:[" + args + "]");
    }

    /**
     * Calls the named global JS function with one string argument through AgentWeb.
     */
    public void calljs(String func, String args)
    {
        // Arguments are not logged: they can carry the login token
        Log.e(TAG, "CoderM NativeCallJS Func:["+func+"]");
        this.agent.getJsAccessEntrace().quickCallJs(func, args);
    }

    /**
     * Same call, with an empty string as the argument.
     */
    public void calljs(String func)
    {
        Log.e(TAG, "CoderM NativeCallJS Func:["+func+"] args:[]");
        this.agent.getJsAccessEntrace().quickCallJs(func, "");
    }
}
