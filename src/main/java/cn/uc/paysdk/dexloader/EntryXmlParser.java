/*
 * Reads entry.xml, which is stored encoded, turns it into text and pulls out the version, the
 * minimum free space, a command-to-entry map and an entry-name map in document order. parse must
 * run before the getters; readDecodedXml first tries NativeApi.decode and falls back to
 * SecurityUtil.decryptM9ByClientKey for other failures, and parse skips XML reading when neither
 * yields text.
 */
package cn.uc.paysdk.dexloader;

import android.text.TextUtils;

import cn.uc.paysdk.common.security.Base64DecoderException;
import cn.uc.paysdk.common.security.SecurityUtil;
import cn.uc.paysdk.common.security.StreamUtil;
import cn.uc.paysdk.common.utils.NativeApi;
import cn.uc.paysdk.face.Commands;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 入口XML解析器
 *@see DexLoader 入口
 * 这是一个加密的文件需要解码才能读取
 */
public class EntryXmlParser {
	private static final String TAG = "JarEntryParser";
	// 根标签
	private static final String ROOT_TAG = "project";
	// 版本号属性
	private static final String VERSION_ATTR = "ve";
	// 最小可用空间
	private static final String MIN_SPACE_ATTR = "minspace";
	// 命令jar列表(JarApi)
	private static final String JAR_API_TAG = "jarApi";
	// 命名属性
	private static final String NAME_ATTR = "name";
	// 入口标签
	private static final String ENTRY_TAG = "entry";
	// 命令对应的入口名属性
	private static final String ENTRY_ATTR = "entry";
	// 入口组件名属性
	private static final String ENTRY_NAME_ATTR = "name";
	// 入口类属性
	private static final String ENTRY_CLASS_ATTR = "entryclass";
	// 入口包属性
	private static final String ENTRY_JAR_ATTR = "entryjar";

	/**
	 * 解析入口文件
	 * 
	 * @param entryPath
	 *            String 入口文件路径
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public void parse(String entryPath) throws IOException,
			XmlPullParserException {
		// An empty path leaves every field as it was, null maps on a fresh parser.
		if (TextUtils.isEmpty(entryPath)) {
			return;
		}
		// The maps are new on each call, but version and minSpaceMb keep earlier values unless the
		// project tag sets them.
		commandJars = new HashMap<Commands, String>();
		entriesByName = new LinkedHashMap<String, JarEntry>();
		String xmlText = readDecodedXml(entryPath);
		if (xmlText != null) {
			XmlPullParser xml = null;
			try {
				// 获取PULL解析器
				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				factory.setValidating(false);
				xml = factory.newPullParser();
				xml.setInput(new StringReader(xmlText));
				int eventType = XmlPullParser.START_DOCUMENT;
				// Only start tags are inspected and unknown tags are ignored; a non-numeric
				// minspace makes parseInt throw NumberFormatException to the caller.
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {
						String nodeName = xml.getName();
						if(ROOT_TAG.equals(nodeName)){
							String ve = xml.getAttributeValue(null,VERSION_ATTR);
							String space = xml.getAttributeValue(null,MIN_SPACE_ATTR);
							if(space!=null){
								this.minSpaceMb = Integer.parseInt(space);
							}
							this.version = ve;
						}else if(JAR_API_TAG.equals(nodeName)){
							String name = xml.getAttributeValue(null,NAME_ATTR);
							String entry = xml.getAttributeValue(null,ENTRY_ATTR);
							// A jarApi name that Commands.getCommand does not match is dropped; a
							// repeated command keeps the last entry.
							Commands cmd = Commands.getCommand(name);
							if(cmd!=null){
								commandJars.put(cmd,
										entry);
							}
						}else if(ENTRY_TAG.equals(nodeName)){
							JarEntry jarEntry = new JarEntry();
							String name = xml.getAttributeValue(null,ENTRY_NAME_ATTR);
							String entryClass = xml.getAttributeValue(null,ENTRY_CLASS_ATTR);
							String entryJar = xml.getAttributeValue(null,ENTRY_JAR_ATTR);
							jarEntry.entryClass = entryClass;
							jarEntry.entryJar = entryJar;
							// A repeated entry name replaces the value but keeps its first
							// position in the LinkedHashMap.
							entriesByName.put(name, jarEntry);
						}
					}
					eventType = xml.next();
				}
			} catch (IOException e) {
				throw new IOException("读取Jar配置文件出错");
			} catch (XmlPullParserException e) {
				throw new XmlPullParserException("解析Jar配置文件出错");
			}
		}
	}

	/**
	 * 能申请的最小空间
	 * 
	 * @return int 空间(M)
	 */
	public int getMinSpaceMb() {
		return minSpaceMb;
	}

	/**
	 * 读取被加密的XML
	 * 
	 * @param entryPath
	 *            String entry.xml文件路径
	 * @return String
	 * @throws IOException
	 */
	private String readDecodedXml(String entryPath) throws IOException {
		// File and read errors, and a NullPointerException, become IOException with no fallback;
		// any other failure re-reads the file for the second decoder, and if that fails too, null
		// is returned. The bytes are turned into text with the platform default charset.
		String result = null;
		try {
			byte[] decodedBytes = NativeApi.decode(StreamUtil
					.toByteArray(new FileInputStream(new File(entryPath))));
			result = new String(decodedBytes);
		} catch (FileNotFoundException e) {
			throw new IOException("找不到XML文件或文件不可读");
		} catch (IOException e) {
			throw new IOException("entry.xml读取错误");
		} catch (NullPointerException e){
			throw new IOException("NativeApi.decode失败，请检查");
		} catch (Throwable t) {
			// 解码失败时改用M9方式解密
			try {
				result = SecurityUtil.decryptM9ByClientKey(StreamUtil.toByteArray(new FileInputStream(new File(entryPath))));
			} catch (Base64DecoderException e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 获取命令JAR包对应的表
	 * 
	 * @return HashMap
	 */
	public HashMap<Commands, String> getCommandJars() {
		// Returns the field itself, so callers share the parser's map.
		return commandJars;
	}

	/**
	 * 获取命名对应的入口类和入口JAR
	 * 
	 * @return LinkedHashMap
	 */
	public LinkedHashMap<String, JarEntry> getEntries() {
		return entriesByName;
	}

	/**
	 * 获取版本号
	 * 
	 * @return String
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * Jar包入口类属性
	 */
	public static class JarEntry {
		// 入口类
		public String entryClass;
		// 入口JAR
		public String entryJar;
	}

	/**
	 * 版本号
	 */
	private String version;
	/**
	 * 最小可用空间
	 */
	private int minSpaceMb = 2;
	/**
	 * 命令-jar映射表
	 */
	private HashMap<Commands, String> commandJars;
	/**
	 * 名称-JAR包入口属性表
	 */
	private LinkedHashMap<String, JarEntry> entriesByName;
}
