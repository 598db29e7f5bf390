/*
 * Reads a product name from a properties asset and copies plugin files from the app's assets into
 * a directory. It skips the copy when the file already there has the MD5 recorded in the asset
 * list. releasePlugin loads the "list" properties file under the asset path and looks up the
 * plugin's expected digest. It then either copies the asset straight to the target, or, when
 * isReplaceTo is set, copies it to a "wrapper_" file whose full contents WrapperDecoder turns into
 * the target. loadProductName sets logRecorder, which releasePlugin's logging reads, so it should
 * run first when logging is wanted.
 */
package cn.tornevia.sdk.shell.loader;

import android.app.Application;
import android.content.res.AssetManager;

import cn.tornevia.sdk.shell.ILogRecorder;
import cn.tornevia.sdk.shell.ISdk;
import cn.tornevia.sdk.shell.util.IoUtil;
import cn.tornevia.sdk.shell.wrapper.WrapperDecoder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Properties;

/**
 * 该类主要作用是处理Sdk加载逻辑，对于外部，提供一个获取ISdk的方法，外部可以直接使用ISdk。
 */
public abstract class BaseSdkLoader {

	/**
	 * Set by loadProductName, which leaves an empty string when the asset can't be read or has no
	 * product key, so it is non-null after that call.
	 */
	protected String productName;

	private static final String LIST_FILE = "list";

	private static final String PRODUCT_KEY = "product";
	
	private static final String TAG = BaseSdkLoader.class.getSimpleName();

	protected ILogRecorder logRecorder;

	protected BaseSdkLoader() {
		super();
	}

	/*
	 * 从assets中的配置文件读取产品名称
	 */
	protected void loadProductName(Application app, String assetInfoPath,
			ILogRecorder logger) {
		// Stored before reading so that this method's failure logs and later releasePlugin logs
		// can use it; a null logger turns logging off.
		this.logRecorder = logger;

		String product = "";
		InputStream propertyStream = null;
		try {
			Properties properties = new Properties();
			propertyStream = app.getAssets().open(assetInfoPath);
			if (propertyStream != null) {
				properties.load(propertyStream);
				product = properties.getProperty(PRODUCT_KEY);
				if (product == null || product.isEmpty()) {
					if (logRecorder != null) {
						logRecorder.d(TAG, "initPath",
								"can not read product name from " + assetInfoPath);
					}
					product = "";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (logRecorder != null) {
				logRecorder.e(TAG, "initPath", "failed to read sdk_info", e, 2);
			}
		} finally {
			IoUtil.close(propertyStream);
		}

		this.productName = product;
	}

	/**
	 * 根据list文件中记录的MD5，将assets中的插件释放到指定目录
	 * @return 是否释放成功
	 */
	@SuppressWarnings("TryFinallyCanBeTryWithResources")
	protected final boolean releasePlugin(final AssetManager manager,
			String assetPath, String fileDir, String plugin, boolean isReplaceTo) {
		InputStream listInStream = null;
		FileOutputStream outstream = null;
		Properties property = new Properties();
		// The list maps each plugin file name to its expected digest, which is compared as a
		// string with the lowercase hex from computeFileMd5, so uppercase entries never match.
		String pluginPath = assetPath + File.separator + LIST_FILE;
		try {
			listInStream = manager.open(pluginPath);
			property.load(listInStream);
		} catch (IOException e) {
			if (logRecorder != null) {
				logRecorder.e(TAG, "release", "list文件读取失败", e, 2);
			}
			return false;
		} finally {
			closeQuietly(listInStream);
		}

		String md5Def = property.getProperty(plugin);
		// A plugin with no entry or an empty entry is not released, and the call fails without
		// touching the directory.
		if (md5Def == null || "".equals(md5Def)) {
			return false;
		}

		String destPath = fileDir + File.separator + plugin;
		File file = new File(destPath);
		// An existing file whose digest matches is reused as is; a mismatching or unreadable file
		// is deleted so the copy below starts from a fresh file.
		if (file.exists()) {
			String md5Val = computeFileMd5(file);
			if (md5Val != null && md5Val.equals(md5Def)) {
				return true;
			}
			file.delete();
		}

		File dir = new File(fileDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		// Plain plugins are copied byte for byte to the target; wrapped plugins go through a stub
		// file and WrapperDecoder.
		if (!isReplaceTo) {
			// 释放SDK
			assetPath = assetPath + File.separator + plugin;
			try {
				listInStream = manager.open(assetPath);
				outstream = new FileOutputStream(destPath, false);
				byte[] buffer = new byte[1024];

				int length = -1;
				// read returns -1 at end of stream, and the > 0 test also ends the loop on that
				// value.
				while ((length = listInStream.read(buffer)) > 0) {
					outstream.write(buffer, 0, length);
				}
			} catch (IOException e) {
				if (logRecorder != null) {
					logRecorder.e(TAG, "release", "释放assets插件失败", e, 2);
				}
				return false;
			} finally {
				closeQuietly(outstream);
				closeQuietly(listInStream);
			}
		} else {
			// 释放加壳包SDK
			assetPath = assetPath + File.separator + plugin;

			// The encoded asset is written here first, and the decoded result goes to destPath.
			String destPathStub = fileDir + File.separator + "wrapper_"
					+ plugin;
			try {
				listInStream = manager.open(assetPath);
				outstream = new FileOutputStream(destPathStub, false);
				byte[] buffer = new byte[1024];

				int length = -1;
				while ((length = listInStream.read(buffer)) > 0) {
					outstream.write(buffer, 0, length);
				}

			} catch (IOException e) {
				if (logRecorder != null) {
					logRecorder.e(TAG, "release", "释放assets加壳插件失败", e, 2);
				}
				return false;
			} finally {
				closeQuietly(outstream);
				closeQuietly(listInStream);
			}

			BufferedInputStream in = null;
			try {
				in = new BufferedInputStream(new FileInputStream(destPathStub));
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] temp = new byte[1024];
				int size = 0;
				while ((size = in.read(temp)) != -1) {
					out.write(temp, 0, size);
				}
				// The whole stub is held in memory before decoding, so memory use grows with the
				// plugin's size.
				byte[] dexFile = out.toByteArray();
				File outputFile = new File(destPath);
				WrapperDecoder.decode(dexFile, outputFile);

			} catch (Exception e) {
				if (logRecorder != null) {
					logRecorder.e(TAG, "release", "解密加壳插件失败", e, 2);
				}
				return false;
			} finally {
				closeQuietly(in);
			}
		}

		return true;
	}

	/**
	 * Close errors are only printed, so they never change the caller's return value.
	 */
	private void closeQuietly(Closeable target) {
		if (target == null) {
			return;
		}
		try {
			target.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public abstract ISdk createSdk(Application app);

	/**
	 * Returns null for anything that is not a regular file or on any read or digest error, which
	 * releasePlugin treats as a mismatch.
	 */
	private String computeFileMd5(File file) {

		if (!file.isFile()) {
			return null;
		}
		MessageDigest digest;
		FileInputStream in = null;
		byte buffer[] = new byte[1024];
		int len;
		try {
			digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {}
		}
		return toHex(digest.digest());
	}

	/**
	 * Each byte becomes two lowercase hex characters, high nibble first. For example, 0x3A gives
	 * "3a". For -1, (b >>> 4) & 0xf is 0xf because the mask drops the sign-extended bits, so it
	 * gives "ff".
	 */
	private String toHex(byte bytes[]) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		int length = bytes.length;
		char result[] = new char[length * 2];
		for (int i = 0; i < length; i = i + 1) {
			byte b = bytes[i];
			result[i * 2] = hexDigits[(b >>> 4) & 0xf];
			result[i * 2 + 1] = hexDigits[b & 0xf];
		}
		return new String(result);
	}
}
