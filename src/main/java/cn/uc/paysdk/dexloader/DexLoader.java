/*
 * Copies plugin jars and an entry.xml configuration from the app's assets into private storage,
 * then loads each jar through a chain of DexClassLoader instances and turns each entry class into
 * an IDispatcher that commands are routed to. createDispatchers drives the flow: init sets paths,
 * initEntries uses needsXmlRelease to decide whether to wipe and re-copy the extracted files, and
 * EntryXmlParser supplies the ordered entries and the command map. The singleton holds the parsed
 * maps, the loaded flag and retryCount; getDispatcher and getDispatcherByJar return null until
 * loaded is set. On failure, resetAndRetry clears state and extracted files and tries again.
 */
package cn.uc.paysdk.dexloader;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import cn.uc.paysdk.SdkListener;
import cn.uc.paysdk.pref.PrefsStore;
import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.VersionUtil;
import cn.uc.paysdk.support.ErrorReporter;
import cn.uc.paysdk.support.Logger;
import cn.uc.paysdk.support.OdexValidator;
import cn.uc.paysdk.support.SpaceChecker;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IDispatcher;

import dalvik.system.DexClassLoader;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Dex加载器
 * DexLoader单例，每次启动创建DexLoader的唯一实例.
 * 调度器全命名路径在Jar包的xml描述文件中，
 * 需要解析xml文件，根据命名获取。
 */
public class DexLoader {
	private static final String TAG = "DexLoader";
	private static final String ENTRY_XML_NAME = "entry.xml";
	/**
	 * Compared with retryCount, which only the constructor resets, so one instance retries at most
	 * once over all its createDispatchers calls.
	 */
	private static final int MAX_TRY_TIMES = 1;// 最大重试次数
	private static final String ODEX_DIR = "odex";
	private static final String JARS_DIR = "jars";
	private static final String APK_DIR = "apk";
	private static final String ROOT_DIR = "UCPaySDK";
	

	
	/**
	 * Output directory handed to DexClassLoader; init builds it as files/UCPaySDK/jars/odex, a
	 * subdirectory of jarPath.
	 */
	private String odexPath;//odex优化的存放路径
	

	/**
	 * If CommonVars.context is not yet set, init returns false and leaves the paths null;
	 * createDispatchers calls init again before any loading.
	 */
	private DexLoader() {
		retryCount = 0;
		init();
	}

	public static synchronized DexLoader getInstance() {
		if (instance == null)
			instance = new DexLoader();
		return instance;
	}

	/**
	 * Only in-memory dispatcher maps are cleared; extracted files stay on disk, and the next
	 * getInstance builds a new instance with retryCount back at 0.
	 */
	public static synchronized void destroyInstance() {
		if (instance != null)
			instance.resetState();
		instance = null;
	}

	private Context context = null;
	/**
	 * Command to entry name, taken from the jarApi tags of entry.xml.
	 */
	private HashMap<Commands, String> commandToJar = null;
	/**
	 * Entry name to class and jar; the LinkedHashMap keeps document order, which fixes both the
	 * copy order and the order of the class loader chain.
	 */
	private LinkedHashMap<String, EntryXmlParser.JarEntry> entries = null;
	/**
	 * Entry name to the dispatcher returned by its entry class's getInstance.
	 */
	private HashMap<String, IDispatcher> loadedDispatchers = null;
	/**
	 * Command to dispatcher; returned to callers and passed whole to every dispatcher's register.
	 */
	private HashMap<Commands, IDispatcher> commandDispatchers = null;
	private int retryCount = 0;// 重试加载资源文件次数
	


	/**
	 * Overwritten from the parser on each parse, whose own default is also 2; it is the free-space
	 * requirement for copying jars.
	 */
	private int minSpaceMb = 2;// 最小剩余内存控制
	
	/**
	 * Set only after every dispatcher has registered; both lookup methods return null while it is
	 * false.
	 */
	private boolean loaded = false;// 加载Jar包后状态
	
	private AssetManager assets = null;//资源对象

	/**
	 * 初始化
	 */
	public boolean init() {
		
		// Without CommonVars.context nothing can be resolved, so init reports failure before
		// touching any path.
		if (CommonVars.context != null) {
			context = CommonVars.context.getApplicationContext();
		
			

		} else {
			Logger.info("DexLoader", "noinit");
			return false;
		}
		
		
		assets = context.getAssets();
		
		odexPath = context.getFilesDir()+ File.separator+ROOT_DIR
				+File.separator+JARS_DIR+File.separator+ODEX_DIR;
		File optimizeFolder = new File(odexPath);
		if(!optimizeFolder.exists()){
			optimizeFolder.mkdirs();
		}
		// Relative asset prefix with a trailing separator, e.g. "UCPaySDK/jars/", so asset file
		// names are appended directly.
		assetJarDir = ROOT_DIR + File.separator+JARS_DIR+File.separator;
		Logger.info("DexLoader", "init");
		return true;
	}
	
	
	
	/**
	 * 更新jar包的存放路径
	 */
	private void updateJarPath(){
		// Both branches assign the same files/UCPaySDK/jars path; only the log text depends on
		// whether the release marker is set.
		String rexResUIPlugin = PrefsStore.getRexProj();
		if(TextUtils.isEmpty(rexResUIPlugin)){
		
			jarPath = context.getFilesDir().getAbsolutePath() + File.separator +
				ROOT_DIR  +File.separator
				+ JARS_DIR;
			Logger.info("setJarPath", "使用目录jar->"+jarPath);
		}else{
			jarPath = context.getFilesDir().getAbsolutePath() + File.separator +
					ROOT_DIR +File.separator
					+ JARS_DIR;
			Logger.info("setJarPath", "使用资源目录jar->"+jarPath);
		}
		
	}
	/**
	 * 清除已释放的资源(jar与odex文件)，以便重新释放
	 */
	private void clearReleasedData(boolean beUsingSDCard) {
		// Order matters: the marker is cleared and jarPath and xmlPath recomputed before deleting,
		// so deletion targets the current paths. Only plain files are removed, so the odex
		// subdirectory survives the first pass and is emptied in the second.
		Logger.info("clearRexData", "资源需要重置");
		
		//1.清除标记
		PrefsStore.setRexProj("");

		//2.更新
		updateJarPath();
		
		updateXmlPath();
		
		//3.清除jar文件
		File file = new File(jarPath);
		if(file.exists()){
			File[] files = file.listFiles();
			if(files!=null){
				for(File f : files){
					if(f.isFile()){
						f.delete();
					}
				}
			}
		}else{
			file.mkdirs();
		}
		
		//4.清除odex文件		
		File optimizeFolder = new File(odexPath);
		if(optimizeFolder.exists()){
			File[] files = optimizeFolder.listFiles();
			if(files!=null){
				for(File f : files){
					if(f.isFile()){
						f.delete();
					}
				}
			}
		}else{
			optimizeFolder.mkdirs();
		}
		
		// Passed to OdexValidator.validate for every entry; no method here sets it back to false,
		// so it stays true for this instance.
		needsReset = true;
	}

	
	

	/**
	 * 解析entry.xml文件
	 * 
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private boolean parseEntryXml() throws IOException, XmlPullParserException {
		// Always returns true; failures arrive as exceptions. It replaces commandToJar, entries
		// and minSpaceMb with the parser's values.
		EntryXmlParser parser = new EntryXmlParser();
		parser.parse(xmlPath);
		commandToJar = parser.getCommandJars();
		entries = parser.getEntries();
		minSpaceMb = parser.getMinSpaceMb();
		return true;
	}

	
	
	/**
	 * 判断是否需要从asset中拷贝资源文件
	 * 如果已经拷贝了entry.xml,则判断xml中JAR版本和当前SDK所需的版本是否兼容
	 * 如果不兼容，则需要重新从asset中拷贝过来
	 */
	private boolean needsXmlRelease() {
		// True when entry.xml is missing or empty, or when its version is older than this
		// loader's. A parse error is only reported and leaves the result false, so the later
		// parseEntryXml throws and createDispatchers falls through to resetAndRetry, which deletes
		// the files.
		boolean needResetUI = false;
		File xml = new File(xmlPath);
		if (!xml.exists() || xml.length() == 0) {
			needResetUI = true;
		}
		if (needResetUI) {
			if(TextUtils.isEmpty(PrefsStore.getRexProj())){
				Logger.info("needResetUI", "没有进行过资源释放");
			}else{
				Logger.error("needResetUI", "已释放的资源文件中缺少entry.xml文件");
			}
		} else {
			try {
				EntryXmlParser parser = new EntryXmlParser();
				parser.parse(xmlPath);
				//这里需要比对xml中的版本号和当前DexLoader的版本号
				String ve = parser.getVersion();
				Logger.info("needResetUI","xml_ver:"+ve+ " dexloader_ver:7.0.3.0 ");
				if (VersionUtil.versionCompare(ve, "7.0.3.0")< 0) {//xml版本低于当前版本
					needResetUI = true;
				}
			} catch (XmlPullParserException e) {
				ErrorReporter.report("init",
						"init.module_xml_parse_error",
						e.getMessage(), "", CommonVars.SDK_VERSION,
						"7.0.3.0", CommonVars.GAME_SDK_CI);
				Logger.error("needResetUI", "entry.xml文件XML解析错误!");
			} catch (Throwable e) {
				ErrorReporter.report("init",
						"init.module_xml_parse_error",
						e.getMessage(), "", CommonVars.SDK_VERSION,
						"7.0.3.0", CommonVars.GAME_SDK_CI);
				Logger.error("needResetUI", "entry.xml文件XML读取错误!");
			}
		}
		return needResetUI;
	}

	/**
	 * 资源是否已被重置
	 */
	private boolean needsReset;

	/**
	 * 把entry.xml从Assets拷贝到文件目录上
	 */
	private boolean copyXmlFromAssets() {
		Logger.info("releaseXml", "==releaseXML==");
		// Requires 1 unit of free space, the same unit minSpaceMb uses for jars.
		if (SpaceChecker.hasEnoughSpace(CommonVars.context,1)) {
			{
				InputStream input = null;
				FileOutputStream output = null;
				try {
					byte[] buffer = new byte[1024];
					int size = 0;
					
					// Streams are closed explicitly on success and again in finally through
					// closeQuietly, which also covers the paths where an exception left them open.
					input = assets.open(assetJarDir + ENTRY_XML_NAME);
					File out = new File(xmlPath);
					out.createNewFile();
					output = new FileOutputStream(out);
					// Copies 1 KB at a time until read returns -1 at end of stream.
					while ((size = input.read(buffer)) > 0) {
						output.write(buffer, 0, size);
					}
					input.close();
					output.close();
					

				} catch (IOException e) {
					ErrorReporter.report("init",
							"init.module_xml_parse_error",
							e.getMessage(), "", CommonVars.SDK_VERSION,
							"7.0.3.0", CommonVars.GAME_SDK_CI);
					Logger.error("releaseXml", "读取entry.xml配置文件失败!");
					return false;
				} catch (RuntimeException e) {
					ErrorReporter.report("init",
							"init.module_xml_parse_error",
							e.getMessage(), "", CommonVars.SDK_VERSION,
							"7.0.3.0", CommonVars.GAME_SDK_CI);
					e.printStackTrace();
					return false;
				} finally {
					closeQuietly(input);
					closeQuietly(output);
				}
			}
		} else {
			// 内存空间不足
			ErrorReporter.report("init",
					"init.module_no_space",
					"内存不足，释放xml配置文件失败!", "",
					CommonVars.SDK_VERSION, "7.0.3.0",
					CommonVars.GAME_SDK_CI);
			Logger.warn("releaseXml", "内存不足，释放xml配置文件失败!");
			return false;
		}
		return true;
	}

	/**
	 * 设置XML路径
	 */
	private void updateXmlPath() {
		// Derived from jarPath, so updateJarPath must run first; createDispatchers does this
		// before initEntries.
		xmlPath = jarPath + File.separator+ENTRY_XML_NAME;
		
	}

	
	


	
	/**
	 * 初始化入口配置，需要时先从asset中释放资源
	 * 
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private boolean initEntries() throws IOException, XmlPullParserException {
		// On release, the old files are cleared first, then entry.xml is copied and parsed, and
		// only then are jars copied, because the jar list and minSpaceMb come from that freshly
		// parsed file.
		updateXmlPath();
		if (needsXmlRelease()) {
			clearReleasedData(false);
			
			// 拷贝asset资源文件出来
			if (copyXmlFromAssets() && parseEntryXml()) {
				return copyJarsFromAssets();
			} else {
				return false;
			}
		} else {
			return parseEntryXml();
		}
	}

	/**
	 * 把Jar包从Assets拷贝到文件目录上
	 */
	private boolean copyJarsFromAssets() {
		Logger.info("releaseJar", "==releaseJar==");
		// Space is checked once for all jars. The first failed copy returns false and leaves
		// earlier copies in place; initEntries then returns false and createDispatchers returns
		// null without a retry.
		if (SpaceChecker.hasEnoughSpace(CommonVars.context, minSpaceMb)) {
			Set<String> coreNameSet = entries.keySet();
			Iterator<String> coreNameIterator = coreNameSet.iterator();
			while (coreNameIterator.hasNext()) {
				String coreName = coreNameIterator.next();
				EntryXmlParser.JarEntry entry = entries.get(coreName);
				String jarName = entry.entryJar;
				final byte[] buffer = new byte[1024];
				int size = 0;
				InputStream input = null;
				FileOutputStream output = null;
				try {
					String assetPath = assetJarDir + jarName;
					
						input = assets.open(assetPath);
						File out = new File(jarPath + File.separator
								+ jarName);
						// The target directory exists because clearReleasedData creates it before
						// any jar is copied.
						out.createNewFile();
						output = new FileOutputStream(out);					
					

					while ((size = input.read(buffer)) > 0) {
						output.write(buffer, 0, size);
					}
					input.close();
					output.close();
				} catch (IOException e) {
					ErrorReporter
							.report("init",
									"init.module_file_no_exist",
									e.getMessage(),
									"",
									CommonVars.SDK_VERSION,
									"7.0.3.0",
									CommonVars.GAME_SDK_CI);
					Logger.error("releaseJar", "找不到对应的Jar包,释放失败");
					return false;
				} catch (RuntimeException e) {
					ErrorReporter
							.report("init",
									"init.module_release_failed",
									e.getMessage(),
									"",
									CommonVars.SDK_VERSION,
									"7.0.3.0",
									CommonVars.GAME_SDK_CI);
					e.printStackTrace();
					return false;
				} finally {
					closeQuietly(input);
					closeQuietly(output);
				}
			}
		} else {
			ErrorReporter.report("init",
					"init.module_no_space",
					String.format("内存不足%dm，释放jar失败", minSpaceMb),
					"", CommonVars.SDK_VERSION,
					"7.0.3.0", CommonVars.GAME_SDK_CI);
			Logger.warn("releaseJar", String.format("内存不足%dm，释放jar失败", minSpaceMb));
			return false;
		}
		return true;
	}

	/**
	 * 创建Jar对应的类加载器
	 * 
	 * @param dexPath
	 *            dex或jar的路径
	 * @param optimizedDirectory
	 *            系统优化后的dex文件夹路径
	 * @param librarySearchPath
	 *            需要导入的库路径
	 * @param parent
	 *            父加载器
	 * @return ClassLoader
	 */
	public ClassLoader createClassLoader(String dexPath,
			String optimizedDirectory, String librarySearchPath,
			ClassLoader parent) {
		// createDispatchers passes null as librarySearchPath, so no native library directory is
		// searched.
		return new DexClassLoader(dexPath, optimizedDirectory,
				librarySearchPath, parent);
	}

	/**
	 * 创建调度器map
	 * 
	 * @return Map<Commands, IDispatcher>
	 */
	public Map<Commands, IDispatcher> createDispatchers() {
		Logger.info("creator", "==creator==");
		// A completed load is reused; a second call returns the same map without touching the
		// files.
		if (loaded) {
			if (commandDispatchers != null) {
				Logger.info("creator", "jar包已经加载成功");
				return commandDispatchers;
			}
		}
		if (!init()) {
			Logger.warn(TAG, "DexLoader初始化失败");
			return null;
		}
		Logger.info(TAG, "DexLoader初始化成功");
		// Discards any earlier maps so a partial result from a failed attempt cannot leak into
		// this one.
		resetState();
		commandDispatchers = new HashMap<Commands, IDispatcher>();
		ClassLoader classLoader = null;
		updateJarPath();
		try {
			if (initEntries()) {
				loadedDispatchers = new HashMap<String, IDispatcher>();
				Set<String> coreNameSet = entries.keySet();
				Iterator<String> coreNameIterator = coreNameSet.iterator();
				while (coreNameIterator.hasNext()) {
					String coreName = coreNameIterator.next();
					EntryXmlParser.JarEntry entry = entries.get(coreName);
					String entryClass = entry.entryClass;
					String entryJar = entry.entryJar;
					// For entryJar "a.jar" the optimized name is "a.dex" and the apk name "a.apk";
					// for "a.apk" the odex name is "a.dex" and the apk name is unchanged.
					String odexName = entryJar.replace(".jar", ".dex").replace(".apk", ".dex");
					String entryApk = entryJar.replace(".jar", ".apk");
					
					Logger.info("creator","entryClass:"+entryClass+" entryjar:"+entryJar+ " coreName:"+ coreName+" ");
					// 创建JAR包对应的类加载器，以上一个加载器为父加载器
					classLoader = createClassLoader(jarPath
							+ File.separator + entryJar, odexPath, null,
							classLoader == null ? context.getClassLoader() : classLoader);
					Class<?> libProviderClazz = classLoader
							.loadClass(entryClass);
					String odexFile = odexPath + File.separator + odexName;
					// Validation runs after loadClass has used the loader; a missing or empty
					// optimized file skips it, and a failed check goes straight to resetAndRetry.
					if(new File(odexFile).length()>0){
						boolean result = OdexValidator.validate(odexFile,coreName,needsReset);
						if(!result){
							ErrorReporter.report("init",
									"init.module_md5_error",
									"",
									"", CommonVars.SDK_VERSION,
									"7.0.3.0", CommonVars.GAME_SDK_CI);
							Logger.error("creator", "validate odex maybe modify or load occur error!");
							return resetAndRetry();
						}
					}
					String apkFilePath=jarPath + File.separator + entryApk;
					// Overwritten on every pass, so after the loop the stored path is that of the
					// last entry.
					PrefsStore.setPluginFilePath(apkFilePath);
					
					// The entry class needs a public static no-argument getInstance returning an
					// IDispatcher; otherwise the method lookup, invoke or cast throws and the load
					// is retried.
					Method method = libProviderClazz.getMethod("getInstance");
					IDispatcher classDispatcher = (IDispatcher) method
							.invoke(null);
					loadedDispatchers.put(coreName, classDispatcher);
				}
				Set<Commands> mappingSet = commandToJar.keySet();
				Iterator<Commands> mappingIterator = mappingSet.iterator();
				while (mappingIterator.hasNext()) {
					Commands commandName = mappingIterator.next();
					String jar = commandToJar.get(commandName);
					// A command naming an entry that was not loaded aborts the whole load as
					// ClassNotFoundException; a null dispatcher is skipped.
					if (loadedDispatchers.containsKey(jar)) {
						IDispatcher dispatcher = loadedDispatchers.get(jar);
						if (dispatcher != null) {
							commandDispatchers.put(commandName, dispatcher);
						}
					} else {
						throw new ClassNotFoundException();
					}
				}
				// Registration waits until commandDispatchers is complete so each dispatcher sees
				// the commands of all jars; the HashMap gives no fixed order here.
				Set<String> coreSet = loadedDispatchers.keySet();
				Iterator<String> coreIterator = coreSet.iterator();
				while (coreIterator.hasNext()) {
					String coreName = coreIterator.next();
					IDispatcher dispatcher = loadedDispatchers.get(coreName);
					// 注册侦听器
					dispatcher.register(context, "7.0.3.0",
							SdkListener.getSdkListener(), commandDispatchers);
				}
				loaded = true;
				return commandDispatchers;
			} else {
				return null;
			}
		} catch (ClassNotFoundException e) {
			// 找不到class
			ErrorReporter.report("init",
					"init.module_not_find_entry",
					e.getMessage(), "",
					CommonVars.SDK_VERSION, "7.0.3.0",
					CommonVars.GAME_SDK_CI);
			Logger.error("creator", 5021, "找不到对应jar包入口类");
		} catch (IllegalAccessException e) {
			// 无法访问class
			ErrorReporter.report("init",
					"init.module_instance_failure",
					e.getMessage(), "",
					CommonVars.SDK_VERSION, "7.0.3.0",
					CommonVars.GAME_SDK_CI);
			Logger.error("creator", 5022, "创建jar入口类实例失败");
		} catch (IOException e) {
			ErrorReporter.report("init",
					"init.module_file_no_exist",
					e.getMessage(), "",
					CommonVars.SDK_VERSION, "7.0.3.0",
					CommonVars.GAME_SDK_CI);
			Logger.error("creator", 5022, e.getMessage());
		} catch (XmlPullParserException e) {
			// xml文件无法读出
			ErrorReporter.report("init",
					"init.module_xml_parse_error",
					e.getMessage(), "",
					CommonVars.SDK_VERSION, "7.0.3.0",
					CommonVars.GAME_SDK_CI);
			Logger.error("creator", 5022, e.getMessage());
		} catch (InvocationTargetException e) {
			// 构造器反射调用报错
			ErrorReporter.report("init",
					"init.load_module_error",
					e.getMessage(), "",
					CommonVars.SDK_VERSION, "7.0.3.0",
					CommonVars.GAME_SDK_CI);
			Logger.error("creator", 5023, "入口类实例化错误,配置文件错误?");
		} catch (NoSuchMethodException e) {
			// getInstance方法找不到
			ErrorReporter.report("init",
					"init.module_not_find_entry",
					e.getMessage(), "",
					CommonVars.SDK_VERSION, "7.0.3.0",
					CommonVars.GAME_SDK_CI);
			Logger.error("creator", 5024, "找不到入口实例方法 getInstance()");
		}

		catch (Throwable t) {
			t.printStackTrace();
		}
		// Every caught exception ends here after reporting, so any failure above leads to at most
		// one retry.
		loaded = false;
		return resetAndRetry();
	}

	/**
	 * 加载失败后重新尝试加载
	 */
	private Map<Commands, IDispatcher> resetAndRetry() {
		 // Clearing the extracted files makes the next attempt find no entry.xml and copy
		 // everything again from assets. With retryCount 0 it becomes 1 and createDispatchers
		 // reruns; a second failure sees 1 and returns null, though the files are still cleared.
		 resetState();
		 clearReleasedData(false);
		if (retryCount < MAX_TRY_TIMES) {
			retryCount++;
			return createDispatchers();
		} else {
			Logger.error("reCreate", 5025,
					String.format("达到最大动态加载重试次数：%s,异常停止",
							MAX_TRY_TIMES));
			return null;
		}
	}

	/**
	 * 重置内部状态
	 */
	private void resetState() {
		// Only the loaded flag and the two dispatcher maps are reset; entries, commandToJar, paths
		// and retryCount are kept.
		loaded = false;
		if (loadedDispatchers != null) {
			loadedDispatchers.clear();
			loadedDispatchers = null;
		}
		if (commandDispatchers != null) {
			commandDispatchers.clear();
			commandDispatchers = null;
		}
		Logger.info(TAG, "重置Dexloader(重置内部变量而不重新release jar包)!");
	}

	/**
	 * 根据资源包标识获取调度器
	 * 
	 * @param jarName
	 *            JAR包标识
	 * @return IDispatcher 调度器
	 */
	public IDispatcher getDispatcherByJar(String jarName) {

		// The key is the entry's name attribute from entry.xml, not the jar file name.
		if (loaded && entries != null) {
			if (entries.containsKey(jarName)) {
				return loadedDispatchers.get(jarName);
			}
		}
		return null;
	}

	/**
	 * 根据名称获取调度器
	 * 
	 * @param commandName
	 *            命令
	 * @return IDispatcher 调度器
	 */
	public IDispatcher getDispatcher(Commands commandName) {

		if (loaded && commandDispatchers != null) {
			if (commandDispatchers.containsKey(commandName)) {
				return commandDispatchers.get(commandName);
			}
		}
		return null;
	}

	/**
	 * Accepts null; a failed close is only printed.
	 */
	private static void closeQuietly(Closeable stream) {
		try {
			if (stream != null) {
				stream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static DexLoader instance = null;


	private String assetJarDir;//asset目录的路径
	private String xmlPath;//xml的存放路径
	private String jarPath;//jar包的存放根路径
}
