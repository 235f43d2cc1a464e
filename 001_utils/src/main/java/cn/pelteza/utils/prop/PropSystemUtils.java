/*
 * Loads system.properties from the classpath root on the first lookup and answers every later key
 * from that cached Properties object. getProperties is synchronized, so concurrent first calls
 * read the file once. A missing resource or a read error throws ParserConfigException before the
 * cache is set, so a later call tries again.
 */
package cn.pelteza.utils.prop;

import cn.pelteza.utils.exceptions.ParserConfigException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取classpath下的system.properties, 只读一次
 */
public class PropSystemUtils {

	private static Properties systemProperties;

	/**
	 * 取配置值, key不存在时返回null
	 */
	public static String getPropValue(String key) {
		return getProperties().getProperty(key);
	}

	private static synchronized Properties getProperties() {
		if (systemProperties == null) {
			Properties props = new Properties();
			try (InputStream in = PropSystemUtils.class.getResourceAsStream("/system.properties")) {
				if (in == null) {
					throw new ParserConfigException();
				}
				props.load(in);
			} catch (IOException e) {
				throw new ParserConfigException(e.getMessage());
			}
			systemProperties = props;
		}
		return systemProperties;
	}
}
