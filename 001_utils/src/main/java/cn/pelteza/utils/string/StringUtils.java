package cn.pelteza.utils.string;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * null或空串返回true
	 */
	public static boolean isNull(String str) {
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
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int length = -1;
			while (-1 != (length = is.read(b))) {
				out.write(b, 0, length);
			}
			return new String(out.toByteArray(), charsetName);
		} finally {
			is.close();
		}
	}
}
