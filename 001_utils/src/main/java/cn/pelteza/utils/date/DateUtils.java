/*
 * Turns Date values into text with SimpleDateFormat; getDateTime formats the current moment
 * through formatDate using the date-plus-time pattern.
 */
package cn.pelteza.utils.date;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtils {

	/**
	 * 常用日期格式, [1]为日期加时间
	 */
	public static String[] parsePatterns = { "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss" };

	/**
	 * 按pattern格式化日期
	 */
	public static String formatDate(Date date, String pattern) {
		// A new formatter is made on each call because SimpleDateFormat keeps mutable state, so
		// one shared instance is not thread-safe.
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 当前日期时间, 格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String getDateTime() {
		return formatDate(new Date(), parsePatterns[1]);
	}
}
