/*
 * Small string helpers; readString decodes a whole stream with the named charset and closes the
 * stream in finally, also when reading fails.
 */
package cn.pelteza.utils.string;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * null或空串返回true
	 */
	public static boolean isNull(String str) {
		// Only length zero counts as empty, so a single space returns false.
		return str == null || str.length() == 0;
	}

	/**
	 * null转为空串, 其他原样返回
	 */
	public static String convertStringNull(String str) {
		return str == null ? "" : str;
	}

	/**
	 * 按指定编码读取整个输入流为字符串, 读完后关闭流
	 */
	public static String readString(InputStream is, String charsetName) throws IOException {
		try {
			return IOUtils.toString(is, charsetName);
		} finally {
			is.close();
		}
	}
}
