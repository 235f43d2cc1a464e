/*
 * Reads memcache_* connection settings from app.properties on the classpath once, in the static
 * initializer, and keeps them as public strings, falling back to a built-in default for each
 * missing key. getMemcachedInfo parses those strings the first time it is called and fills one
 * shared MemcachedInfo under a class lock. Later calls return that same object, so changes to the
 * static fields after the first call have no effect.
 */
package cn.pelteza.utils.cache.memcached;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemcachedUtils {

	private static final Logger logger = LoggerFactory
			.getLogger(MemcachedUtils.class);

	private static Properties appProperties;

	public static String MEMCACHE_SERVERS;
	public static String MEMCACHE_WEIGHTS;
	public static String MEMCACHE_INITCONN;
	public static String MEMCACHE_MAXCONN;
	public static String MEMCACHE_MINCONN;
	public static String MEMCACHE_MAXIDLE;
	public static String MEMCACHE_NAGLE;
	public static String MEMCACHE_MAINTSLEEP;
	public static String MEMCACHE_SOCKETTO;
	public static String MEMCACHE_SOCKETCONNECTTO;

	private static MemcachedInfo memInfo;

	static {

		// The thread's context loader is tried first so the file is found on the application's
		// classpath; the system loader covers threads that have none.
		ClassLoader classLoader = Thread.currentThread()
				.getContextClassLoader();
		if (classLoader == null) {
			classLoader = ClassLoader.getSystemClassLoader();
		}

		if (appProperties == null) {
			appProperties = new Properties();
		}

		// A missing file makes getResourceAsStream return null and load throw
		// NullPointerException, which is caught so that every setting takes its default.
		try (InputStream inapp = classLoader.getResourceAsStream("app.properties")) {
			appProperties.load(inapp);
		} catch (IOException | NullPointerException e1) {
			// 加载失败时使用默认值
			appProperties = new Properties();
			logger.error("app.properties load failed!");
		}

		MEMCACHE_SERVERS = appProperties.getProperty("memcache_servers",
				"192.168.21.58:4458");

		MEMCACHE_WEIGHTS = appProperties.getProperty("memcache_weights", "1");
		MEMCACHE_INITCONN = appProperties.getProperty("memcache_initConn", "20");
		MEMCACHE_MAXCONN = appProperties.getProperty("memcache_maxConn", "200");
		MEMCACHE_MINCONN = appProperties.getProperty("memcache_minConn", "5");
		MEMCACHE_MAXIDLE = appProperties.getProperty("memcache_maxIdle", "300");
		MEMCACHE_NAGLE = appProperties.getProperty("memcache_nagle", "false");
		MEMCACHE_MAINTSLEEP = appProperties
				.getProperty("memcache_maintSleep", "3000");
		MEMCACHE_SOCKETTO = appProperties.getProperty("memcache_socketTO",
				"5000");
		MEMCACHE_SOCKETCONNECTTO = appProperties.getProperty(
				"memcache_socketConnectTO", "5000");

		memInfo = null;

	}

	public static MemcachedInfo getMemcachedInfo() {

		if (memInfo != null) {
			logger.info("Existing singleton memInfo returned.");
			return memInfo;
		} else {
			synchronized (MemcachedUtils.class) {
				// Checked again under the lock so that threads racing past the first check build
				// the object only once.
				if (memInfo == null) {

					memInfo = new MemcachedInfo();

					// Weights are comma-separated integers with no spaces: "1,2" gives [1, 2],
					// while " 2" makes new Integer throw NumberFormatException.
					String[] wes = tokenizeToStringArray(MEMCACHE_WEIGHTS, ",");
					Integer[] weights = new Integer[wes.length];
					for (int i = 0; i < wes.length; i++) {
						weights[i] = new Integer(wes[i]);
					}

					String[] servers = tokenizeToStringArray(MEMCACHE_SERVERS,
							",");

					// 初始化连接数
					int initConn = NumberUtils.toInt(MEMCACHE_INITCONN);
					// NumberUtils.toInt turns null or unparseable text into 0 instead of failing,
					// so "20x" for any of these counts becomes 0.
					int minConn = NumberUtils.toInt(MEMCACHE_MINCONN);
					int maxConn = NumberUtils.toInt(MEMCACHE_MAXCONN);
					int maxIdle = NumberUtils.toInt(MEMCACHE_MAXIDLE);
					int maintSleep = NumberUtils.toInt(MEMCACHE_MAINTSLEEP);

					// Only "true", in any letter case, gives true; any other text leaves Nagle
					// off.
					boolean nagle = Boolean.parseBoolean(MEMCACHE_NAGLE);
					int socketTO = NumberUtils.toInt(MEMCACHE_SOCKETTO);
					int socketConnTO = NumberUtils
							.toInt(MEMCACHE_SOCKETCONNECTTO);

					memInfo.setServers(servers);
					memInfo.setWeights(weights);
					memInfo.setInitConn(initConn);
					memInfo.setMinConn(minConn);
					memInfo.setMaxConn(maxConn);
					memInfo.setMaxIdle(maxIdle);
					memInfo.setMaintSleep(maintSleep);
					memInfo.setNagle(nagle);
					memInfo.setSocketTimeOut(socketTO);
					memInfo.setSocketConnTimeOut(socketConnTO);
					memInfo.setPrimitiveAsString(false);

					logger.info("get memInfo:" + memInfo);
				} else {
					logger.info("Existing singleton memInfo returned.");
				}
				return memInfo;
			}
		}
	}

	/**
	 * Returns null for null or empty input. The delimiter is a regular expression for
	 * String.split, and trailing empty parts are dropped, so "a,b," gives [a, b].
	 */
	private static String[] tokenizeToStringArray(String stringOriginal,
			String delimiter) {
		try {
			if (isNull(stringOriginal) || isNull(delimiter)) {
				return null;
			}
			return stringOriginal.split(delimiter);

		} catch (Exception e) {
			return null;
		}
	}

	private static boolean isNull(String str) {
		if ("".equals(str) || str == null) {
			return true;
		}

		return false;
	}

}
