/*
 * Loads the SDK implementation from a plugin jar shipped in assets and exposes it as an ISdk
 * proxy, cached in a singleton loader. loadSdk releases the jar under the app's data directory and
 * opens it with a DexClassLoader. It then builds the plugin's delegate class as an
 * InvocationHandler around a local GameSdkImpl, and returns a dynamic proxy over GameSdkImpl's
 * interfaces. The log recorder passed to the delegate routes its calls into LogFacade and
 * LogUploader. Failures are reported through InitStat and yield null.
 */
package cn.uc.gamesdk.loader;

import android.app.Application;
import android.content.Context;

import cn.tornevia.sdk.shell.ILogRecorder;
import cn.tornevia.sdk.shell.ISdk;
import cn.tornevia.sdk.shell.loader.BaseSdkLoader;
import cn.tornevia.sdk.shell.util.StorageUtil;
import cn.uc.gamesdk.GameSdkImpl;
import cn.uc.gamesdk.log.InitStat;
import cn.uc.gamesdk.log.LogFacade;
import cn.uc.gamesdk.log.LogUploader;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Map;

public class SdkLoader extends BaseSdkLoader {
	private static final String TAG = SdkLoader.class.getSimpleName();
	protected static final String EMPTY = "";
	/**
	 * Loaded from the plugin jar. It must offer a public (Object, Context, ILogRecorder)
	 * constructor and implement InvocationHandler, or the cast below fails into the catch.
	 */
	private static final String DELEGATE_CLASS_NAME = "cn.tornevia.sdk.shell.GameSdkDelegate";

	private static final String SDK_INFO_PATH = "ucgamesdk" + File.separator + "config" + File.separator + "sdk_info.txt";
	private static final String LIB_DIR = "ucgamesdk" + File.separator + "lib";
	private static final String PLUGIN_NAME = "ucgamesdk.jar";

	private ISdk sdk = null;

	/**
	 * 构造方法
	 */
	protected SdkLoader() {
	}

	/**
	 * The holder class creates the instance on first call, and the JVM's class initialization
	 * makes that creation happen once.
	 */
	public static final BaseSdkLoader getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private static final class SingletonHolder {
		public static final BaseSdkLoader INSTANCE = new SdkLoader();
	}

	@Override
	public ISdk createSdk(Application application) {
		// Only a non-null result is kept, so after a failed load each later call tries the whole
		// load again.
		if (this.sdk == null) {
			this.sdk = loadSdk(application);
		}
		return this.sdk;
	}

	/**
	 * 根据应用对象，创建SDK实例
	 * @param application Application
	 * @return ISdk
	 */
	private final ISdk loadSdk(Application application) {
		ILogRecorder logRecorder = createLogRecorder();
		// Runs before the path setup below, because those paths embed productName.
		loadProductName(application, SDK_INFO_PATH, logRecorder);

		File loaderApkFile = null;

		// 插件的释放路径
		String releaseDexOutDir = application.getFilesDir().getParent() + File.separator + productName + File.separator + "lib";
		// Example: with files dir /data/data/pkg/files and productName p, the jar is expected at
		// /data/data/pkg/p/lib/ucgamesdk.jar and its optimized output goes under the cache dir's
		// p/odex.
		final String loaderApkPath = releaseDexOutDir + File.separator + PLUGIN_NAME;
		final String loaderApkOutDir = application.getCacheDir() + File.separator + productName + File.separator + "odex";

		ISdk sdk = null;
		boolean result = releasePlugin(application.getAssets(), LIB_DIR, releaseDexOutDir, PLUGIN_NAME, false);// 释放插件
		if (result) {
			File loaderApkOutPathFile = new File(loaderApkOutDir);
			if (!loaderApkOutPathFile.exists()) {
				loaderApkOutPathFile.mkdirs();
			}
			loaderApkFile = new File(loaderApkPath);
			// If the release reported success but the jar is absent, nothing is reported and null
			// is returned.
			if (loaderApkFile.exists()) {
				// 加载插件APK的类加载器
				String soDir = application.getFilesDir().getParent() + File.separator + "lib";
				// The parent is the app's class loader, so types shared with the plugin, such as
				// ISdk and ILogRecorder, resolve to the same classes on both sides and the proxy
				// cast holds. soDir is the app's native library folder.
				DexClassLoader loader = new DexClassLoader(loaderApkPath, loaderApkOutDir, soDir, application.getClassLoader());
				try {
					// 加载委托类
					Class<?> delegateClazz = loader.loadClass(DELEGATE_CLASS_NAME);

					// 获取委托类的构造方法
					Constructor<?> delegateConstructor = delegateClazz.getConstructor(Object.class, Context.class, ILogRecorder.class);

					// 实现类
					GameSdkImpl gameSdkImpl = new GameSdkImpl();
					// 实例化委托处理器
					InvocationHandler delegateHandler = (InvocationHandler) delegateConstructor.newInstance(gameSdkImpl, application, logRecorder);

					// 代理类
					sdk = (ISdk) Proxy.newProxyInstance(loader, gameSdkImpl.getClass().getInterfaces(), delegateHandler);

					// Reached only when the proxy was built; from then on every call on sdk is
					// passed to delegateHandler.invoke.
					LogFacade.logDebug(TAG, "loadJava", "");

					// 记录日志
					LogFacade.logStat(101);
				} catch (Exception e) {
					e.printStackTrace();

					// The size StorageUtil reports for the root path is sent as the error's
					// message text next to the exception, with error code 2.
					long size = StorageUtil.getSize(StorageUtil.getRootPath());
					String bizCode = "" + size;
					InitStat.reportLoadPreFailure("proxy");
					LogFacade.logError(TAG, "loadJava", bizCode, e, 2);
				}
			}
		} else {
			// A failed asset release is reported with the "release" suffix, so the event action
			// becomes api_load_pre_fail_release.
			InitStat.reportLoadPreFailure("release");
		}
		return sdk;
	}

	/**
	 * 实例化日志记录器
	 */
	private ILogRecorder createLogRecorder() {
		// Handed to the plugin delegate. d, w and e map to the same-named LogFacade levels, and i
		// maps to logVerbose. The three a overloads map to plain stat, stat with cost, and
		// analytics with params.
		return new ILogRecorder() {

			@Override
			public void d(String className, String methodName, String msg) {
				LogFacade.logDebug(className, methodName, msg);
			}

			@Override
			public void i(String className, String methodName, String msg) {
				LogFacade.logVerbose(className, methodName, msg);
			}

			@Override
			public void w(String className, String methodName, String msg, Exception e) {
				LogFacade.logWarn(className, methodName, msg, e);
			}

			@Override
			public void e(String className, String methodName, String msg, Exception e, int errCode) {
				LogFacade.logError(className, methodName, msg, e, errCode);
			}

			@Override
			public void a(int evCode) {
				LogFacade.logStat(evCode);
			}

			@Override
			public void a(int evCode, long evValue) {
				LogFacade.logStatWithCost(evCode, evValue);
			}

			@Override
			public void a(int evCode, Map<String, String> params) {
				LogFacade.logAnalytics(evCode, params);
			}

			@Override
			public void statEv(String evct, String evac, long evVal) {
				// Only this path calls the uploader directly instead of LogFacade, so its
				// exceptions are caught here and do not propagate back into the plugin.
				try {
					LogUploader.uploadEventWithCost(evct, evac, evVal);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
	}

}
