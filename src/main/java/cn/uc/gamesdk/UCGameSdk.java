/*
 * Exposes one shared instance through which a game starts an SDK and then forwards calls to it.
 * initSdk checks the activity and adds fixed shell keys to a new parameter object. When state is
 * IDLE, it moves to INIT_ING and, on a new thread, loads the ISdk through SdkLoader and calls its
 * init. The handlers in lifecycleReceiver, subscribed to events 201 and 202, set state to
 * INIT_SUCC or back to IDLE and republish the outcome as events 1 and 2. Every other public call
 * needs a non-null activity and INIT_SUCC, and passes a new SDKParams tagged with a function name
 * to ISdk.execute.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.text.TextUtils;

import cn.tornevia.sdk.shell.ActivityHolder;
import cn.tornevia.sdk.shell.ContextHolder;
import cn.tornevia.sdk.shell.ISdk;
import cn.tornevia.sdk.shell.even.BaseReceiver;
import cn.tornevia.sdk.shell.even.EventPublisher;
import cn.tornevia.sdk.shell.even.SDKEventReceiver;
import cn.tornevia.sdk.shell.even.Subscribe;
import cn.tornevia.sdk.shell.exception.AliLackActivityException;
import cn.tornevia.sdk.shell.exception.AliNotInitException;
import cn.tornevia.sdk.shell.open.ParamInfo;
import cn.tornevia.sdk.shell.open.SdkPrivacyManager;
import cn.tornevia.sdk.shell.param.GameParams;
import cn.tornevia.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.loader.SdkLoader;
import cn.uc.gamesdk.loading.LoadingWindow;
import cn.uc.gamesdk.log.InitStat;
import cn.uc.gamesdk.log.LogCollectConfig;
import cn.uc.gamesdk.log.LogFacade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 游戏SDK入口
 */
public class UCGameSdk {

	// SDK TAG
    private static final String TAG = UCGameSdk.class.getSimpleName();

	// SDK壳版本号
	private static final String VERSION = "9.2.9";

	//SDK事件前缀
	private static final int SDK_EVENT_PREFIX = 100;

	/**
	 * Holds the class-load time until each initSdk call overwrites it. The value goes to InitStat
	 * and into the parameters given to the loaded SDK.
	 */
	private static Long initStartTime = System.currentTimeMillis();

	// SDK Lifecycle Observer
	private BaseReceiver lifecycleReceiver = new BaseReceiver() {

		/**
		 * SDK初始化成功
		 */
		@Subscribe(event = 201)
		void onInitSuccess(String msg) {
			// The loading window is hidden before listeners get event 1.
			dismissLoadingView();
			state = State.INIT_SUCC;
			EventPublisher.instance().publish(1, msg);
			InitStat.reportSuccess();
		}

		/**
		 * SDK初始化失败
		 */
		@Subscribe(event = 202)
		void onInitFailure(String msg) {
			dismissLoadingView();
			// Clearing sdk makes checkInitialized fail again, and IDLE lets a later initSdk reload
			// from scratch.
			sdk = null;
			state = State.IDLE;
			EventPublisher.instance().publish(2, msg);
			InitStat.reportFailure();
		}

        // Event 203 only hides the loading window and leaves state unchanged.
        @Subscribe(event = 203)
        void onLoadingDismiss(String msg) {
            dismissLoadingView();
        }
	};

	/**
	 * Built once through SdkHolder, which records the shell version in ContextHolder at that
	 * moment.
	 */
	private UCGameSdk() {
		ContextHolder.setSdkVersion(VERSION);
	}

    /**
     * INSTANCE is created when defaultSdk first touches this class, and the JVM's class
     * initialization makes that creation happen once even across threads.
     */
    private static class SdkHolder {
        static final UCGameSdk INSTANCE = new UCGameSdk();
    }

	public static final UCGameSdk defaultSdk() {
		return SdkHolder.INSTANCE;
	}
	
	// SDK
	private volatile ISdk sdk = null;

	// SDK初始化状态
	private volatile State state = State.IDLE;
    /**
     * IDLE becomes INIT_ING in initSdk. INIT_ING becomes INIT_SUCC on event 201, or IDLE on event
     * 202 or when preloading returns no SDK.
     */
    private enum State {
		IDLE, INIT_ING, INIT_SUCC
	}

    // 事件接收器
    private List<SDKEventReceiver> eventReceivers = Collections
			.synchronizedList(new ArrayList<SDKEventReceiver>());

	/**
	 * 注册事件接收器
	 * @param eventReceiver
	 */
    public void registerSDKEventReceiver(SDKEventReceiver eventReceiver) {
		// Null is ignored; the same receiver can be added more than once because the list allows
		// duplicates.
		if (eventReceiver != null) {
			eventReceivers.add(eventReceiver);
		}
	}

	/**
	 * 注销事件接收器
	 * 注意：调用后会调用事件接收器的detach方法
	 * @param eventReceiver
	 */
    public void unregisterSDKEventReceiver(SDKEventReceiver eventReceiver) {
		// remove drops only one occurrence, and detach is called even when the receiver was never
		// registered.
		if (eventReceiver != null) {
			eventReceivers.remove(eventReceiver);
			eventReceiver.detach();
		}
	}

	/**
	 * 初始化SDK
	 * 
	 * @param activity
	 *            传入上下文
	 * @param sdkParams
	 *            参数
	 * @throws AliLackActivityException
	 *             activity无效
	 */
    public void initSdk(final Activity activity,
			final SDKParams sdkParams) throws AliLackActivityException {
		// Shows the loading window by default.
		initSdk(activity, sdkParams, true);
	}

	/**
	 * 初始化SDK
	 * 
	 * @param activity
	 *            传入上下文
	 * @param sdkParams
	 *            参数
	 * @param showLoading
	 *            是否显示SDK LoadingView
	 * @throws AliLackActivityException
	 *             activity无效
	 */
    public void initSdk(final Activity activity,
			final SDKParams sdkParams, final boolean showLoading) throws AliLackActivityException {
		// 检查Activity
		if (!checkActivity(activity)) {
			return;
		}
        ActivityHolder.setActivity(activity);

        LogFacade.init(activity, VERSION);
        LogFacade.logDebug(TAG, "initSdk", "进入SDK初始化");

        // 记录SDK初始化开始的时间点
        initStartTime = System.currentTimeMillis();
        // The keys below are put on a new SDKParams built from the caller's, and that object is
        // what reaches sdk.init.
        final SDKParams inSdkParam = new SDKParams(sdkParams);
        inSdkParam.put("sdk_product_name", "ucgamesdk");
        inSdkParam.put("sdk_module_name", "cn.uc.gamesdk.loader");
        inSdkParam.put("sdk_log_collect", LogCollectConfig.get());
        inSdkParam.put("sdk_prefix_event", SDK_EVENT_PREFIX);
        inSdkParam.put("ve", VERSION);
        inSdkParam.put("initStartTime", initStartTime);

		// 游戏参数
        boolean debugMode = inSdkParam.get("debugMode", false);
        ParamInfo gameParamInfo = inSdkParam.get("gameParams", new ParamInfo());
        GameParams.INSTANCE.setDebug(debugMode).setGameParams(gameParamInfo);

        // Reported before the state check, so a call made during INIT_ING logs a start followed by
        // the failure reason "initing".
        InitStat.reportStart(initStartTime);
        switch (state) {
			// 正在初始化,请勿重复初始化
			case INIT_ING:
                LogFacade.logDebug(TAG, "initSdk", "SDK正在初始化");
                InitStat.reportFailureWithReason("initing");
				return;

			// 已经初始化
			case INIT_SUCC:
                // A call after success republishes event 1 instead of loading again.
                LogFacade.logDebug(TAG, "initSdk", "SDK初始化成功");
                InitStat.reportSuccess();
				EventPublisher.instance().publish(1, "初始化成功");
				return;

			// 其他(空闲状态)
			default:
				break;
		}

        LogFacade.logDebug(TAG, "initSdk", "进入SDK初始化");
		// Set before the thread starts, so a second call made while loading is still running falls
		// into the INIT_ING case.
		state = State.INIT_ING;
        LogFacade.logVerbose(TAG, "init", "Sdk壳端版本号:" + VERSION);

        new Thread(new Runnable() {
			@Override
			public void run() {
                LogFacade.logDebug(TAG, "initSdk", "开始预加载...");
                InitStat.reportLoadPre();
                // Loading runs off the calling thread; the result lands in the volatile field that
                // the other public methods read.
                sdk = SdkLoader.getInstance().createSdk(activity.getApplication());
				if (sdk != null) {
					InitStat.reportLoadPreSuccess();

					// 显示SDK LoadingView
					// 在UI线程中显示
					if (showLoading) {
						// The window object is created on this thread, and showLoadingView posts
						// the actual show to the UI thread.
						showLoadingView(activity);
					}

					// 开始初始化
                    LogFacade.logDebug(TAG, "initSdk", "业务初始化开始...");
					// init runs on this background thread; success or failure arrives later as
					// events 201 or 202, handled by lifecycleReceiver.
					sdk.init(activity, inSdkParam);
                    LogFacade.logDebug(TAG, "initSdk", "业务初始化结束");
				} else {
                    LogFacade.logDebug(TAG, "initSdk", "预加载失败");
					InitStat.reportFailureWithReason("preloader");
					EventPublisher.instance().publish(2, "初始化失败");
					// Returning to IDLE lets the game call initSdk again.
					state = State.IDLE;
				}
			}
		}).start();

	}

	// SDK LoadingView
    private LoadingWindow loadingView;

    /**
     * The field is set before posting and read again inside the Runnable, so if dismissLoadingView
     * clears it first, the window is never shown.
     */
    private void showLoadingView(final Activity context) {
		if (context == null) {
			return;
		}
        loadingView = new LoadingWindow();
		// 在UI线程中显示
        context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
                LoadingWindow window = loadingView;
                if (window != null) {
                    window.show(context);
				}
			}
		});
	}

    /**
     * The field is cleared before dismissing, so a pending show finds null and repeated calls do
     * nothing.
     */
    private void dismissLoadingView() {
        LoadingWindow window = loadingView;
        loadingView = null;
        if (window != null) {
            window.dismiss();
		}
	}

	/**
	 * 调用SDK登录接口
	 * 
	 * @param activity
	 *            传入上下文
	 * @param sdkParams
	 *            登录参数
	 * @throws AliLackActivityException
	 *             activity无效
	 * @throws AliNotInitException
	 *             SDK未初始化
	 */
	public void login(final Activity activity, final SDKParams sdkParams)
			throws AliLackActivityException, AliNotInitException {
		// checkActivity throws on null instead of returning false, and checkInitialized throws
		// unless an SDK is loaded and state is INIT_SUCC.
		if (checkActivity(activity) && checkInitialized()) {
			final SDKParams mSdkParams = new SDKParams(sdkParams);
			// The function name tells the loaded SDK which operation to run with the copied
			// parameters.
			mSdkParams.setFunction("login");
			sdk.execute(activity, mSdkParams);
		}
	}

	/**
	 * 调用SDK支付接口
	 * 
	 * @param activity
	 *            传入上下文
	 * @param sdkParams
	 *            支付参数
	 * @throws IllegalArgumentException
	 *             参数无效
	 * @throws AliLackActivityException
	 *             activity无效
	 * @throws AliNotInitException
	 *             SDK未初始化
	 */
	public void pay(final Activity activity, final SDKParams sdkParams)
			throws IllegalArgumentException, AliLackActivityException,
			AliNotInitException {
		if (checkActivity(activity) && checkInitialized()) {
			// Null or empty parameters are rejected here. login, logout, exit and
			// switchAccountCallback skip this check.
			if (sdkParams == null || sdkParams.isEmpty()) {
				throw new IllegalArgumentException("sdkParams不能为空");
			}
			final SDKParams mSdkParams = new SDKParams(sdkParams);
			mSdkParams.setFunction("pay");
			sdk.execute(activity, mSdkParams);
		}
	}

	/**
	 * 提交游戏角色数据
	 * 
	 * @param activity
	 *            传入上下文
	 * @param sdkParams
	 *            用户信息
	 * @throws IllegalArgumentException
	 *             参数无效
	 * @throws AliLackActivityException
	 *             activity无效
	 * @throws AliNotInitException
	 *             SDK未初始化
	 */
	public void submitRoleData(final Activity activity, final SDKParams sdkParams)
			throws IllegalArgumentException, AliNotInitException,
			AliLackActivityException {
		if (checkActivity(activity) && checkInitialized()) {
			if (sdkParams == null || sdkParams.isEmpty()) {
				throw new IllegalArgumentException("sdkParams不能为空");
			}
			final SDKParams mSdkParams = new SDKParams(sdkParams);
			mSdkParams.setFunction("submit_extend_data");
			sdk.execute(activity, mSdkParams);
		}
	}

	/**
	 * 调用SDK注销接口
	 * 
	 * @param activity
	 *            传入上下文
	 * @param sdkParams
	 *            注销参数
	 * @throws AliLackActivityException
	 *             activity无效
	 * @throws AliNotInitException
	 *             SDK未初始化
	 */
	public void logout(final Activity activity, final SDKParams sdkParams)
			throws AliLackActivityException, AliNotInitException {
		if (checkActivity(activity) && checkInitialized()) {
			final SDKParams mSdkParams = new SDKParams(sdkParams);
			mSdkParams.setFunction("logout");
			sdk.execute(activity, mSdkParams);
		}
	}

	/**
	 * 调用SDK退出接口
	 * 
	 * @param activity
	 *            传入上下文
	 * @param sdkParams
	 *            退出参数
	 * @throws AliLackActivityException
	 *             activity无效
	 * @throws AliNotInitException
	 *             SDK未初始化
	 */
	public void exit(final Activity activity, final SDKParams sdkParams)
			throws AliLackActivityException, AliNotInitException {
		if (checkActivity(activity) && checkInitialized()) {
			final SDKParams mSdkParams = new SDKParams(sdkParams);
			mSdkParams.setFunction("exit_sdk");
			sdk.execute(activity, mSdkParams);
		}
	}

	/**
	 * 设置SDK切换账号回调
	 * 
	 * @param activity
	 *            传入上下文
	 * @param sdkParams
	 *            接收切换账号回调
	 * @throws AliLackActivityException
	 *             activity无效
	 * @throws AliNotInitException
	 *             SDK未初始化
	 */
	public void switchAccountCallback(final Activity activity, final SDKParams sdkParams)
			throws AliLackActivityException, AliNotInitException {
		if (checkActivity(activity) && checkInitialized()) {
			final SDKParams mSdkParams = new SDKParams(sdkParams);
			mSdkParams.setFunction("set_switch_account_callback");
			sdk.execute(activity, mSdkParams);
		}
	}

	/**
	 * 执行SDK支持的其他接口
	 * 
	 * @param activity
	 *            传入上下文
	 * @param sdkParams
	 *            接口参数
	 * @throws AliLackActivityException
	 *             activity无效
	 * @throws AliNotInitException
	 *             SDK未初始化
	 */
	public void execute(final Activity activity, final SDKParams sdkParams)
			throws AliLackActivityException, AliNotInitException {
		if (checkActivity(activity) && checkInitialized()) {
			if (sdkParams == null || sdkParams.isEmpty()) {
				throw new IllegalArgumentException("sdkParams不能为空");
			}
			// A non-empty "action" is also required, because every such call reaches the loaded
			// SDK under the single function "exec_native_service".
			String act = sdkParams.get("action", "");
			if (TextUtils.isEmpty(act)) {
				throw new IllegalArgumentException("action不能为空");
			}
			final SDKParams mSdkParams = new SDKParams(sdkParams);
			mSdkParams.setFunction("exec_native_service");
			sdk.execute(activity, mSdkParams);
		}
	}

	/**
	 * Either returns true or throws, so callers can chain it with && as a guard.
	 */
	private boolean checkActivity(Activity activity)
			throws AliLackActivityException {
		if (activity == null) {
			throw new AliLackActivityException("activity为空");
		}
		return true;
	}

	private boolean checkInitialized() throws AliNotInitException {
		// Both tests are needed, because sdk is assigned before sdk.init finishes, and only event
		// 201 moves state to INIT_SUCC.
		if (sdk == null || state != State.INIT_SUCC) {
			throw new AliNotInitException("未初始化");
		}
		return true;
	}

	// 隐私处理
    public void setPrivacyManager(SdkPrivacyManager manager) throws AliNotInitException {
		// Allowed only before a successful init; after it, this throws IllegalArgumentException
		// rather than the declared AliNotInitException.
		if (sdk != null && state == State.INIT_SUCC) {
			throw new IllegalArgumentException("不可以在初始化之后调用");
		}
        PrivacyConfig.setPrivacyManager(manager);
	}
}
