/*
 * Sends one HTTP GET or POST through HttpURLConnection and returns the response body decoded as a
 * string. Every post and get overload funnels into the seven-argument send, passing nulls that
 * send replaces with defaults: a 10000 ms timeout, UTF-8 charset, and JSON content type for POST.
 * The header map is applied after Content-Type is set, so a caller-supplied Content-Type replaces
 * the default one.
 */
package cn.pelteza.utils.http.httpclient;

import cn.pelteza.utils.string.StringUtils;

import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseHttpClient {

	private static Logger logger = LoggerFactory
			.getLogger(BaseHttpClient.class);
	
	/**
	 * Codes accepted by the contentType parameter of send and the post overloads.
	 */
	public static final int contentType_JSON = 1;
	
	public static final int contentType_XML = 2;

	public static String send(String url, String params, String charsetName,
			boolean isPost, Map<String, String> requestHeaders,
			Integer contentType) throws Exception {
		return send(url, params, charsetName, isPost, requestHeaders,
				contentType, null);
	}

	public static String send(String url, String params, String charsetName,
			boolean isPost, Map<String, String> requestHeaders,
			Integer contentType, Integer timeout) throws Exception {
		logger.info("url:" + url + "|params:" + params + "|charsetName:"
				+ charsetName + "|isPost:" + isPost + "|requestHeaders:"
				+ requestHeaders + "|contentType:" + contentType + "|timeout:"
				+ timeout);
		URL client = new URL(url);

		HttpURLConnection con = (HttpURLConnection) client.openConnection();
		// A null or negative timeout becomes 10000 ms, while zero is kept, which HttpURLConnection
		// treats as waiting without limit.
		if (timeout == null || null != timeout && timeout<0) {
			timeout = 10000;
		}
		con.setConnectTimeout(timeout);
		con.setReadTimeout(timeout);
		if (StringUtils.isNull(charsetName)) {
			charsetName = "UTF-8";
		}
		if (isPost) {
			if(null==contentType){
				contentType = contentType_JSON;//默认json
			}
			// The Integer is unboxed for this comparison, so any value other than 1 or 2 leaves
			// Content-Type unset.
			if (contentType == contentType_JSON) {
				con.setRequestProperty("Content-Type", "application/Json; charset=" + charsetName);
			}else if(contentType == contentType_XML){
				con.setRequestProperty("Content-Type", "text/xml");
			}
		}
		if (requestHeaders != null && !requestHeaders.isEmpty()) {
			for (String key : requestHeaders.keySet()) {
				con.setRequestProperty(key, requestHeaders.get(key));
			}
		}
		con.setDoInput(true);// 用于输入
		con.setUseCaches(false);// 不允许缓存

		if (isPost) {
			con.setDoOutput(true);// 用于输出
			con.setRequestMethod("POST");
		} else {
			con.setRequestMethod("GET");
		}
		con.setInstanceFollowRedirects(true);
		// A body is written only for POST with non-empty params. getOutputStream already opens the
		// connection, so the connect call below then has no further effect.
		if (isPost && !StringUtils.isNull(params)) {
			OutputStreamWriter out = new OutputStreamWriter(
					con.getOutputStream(), charsetName);
			out.write(params);
			out.flush();
			out.close();
		}
		con.connect();
		// For status codes of 400 and above, HttpURLConnection throws here instead of returning
		// the error body.
		InputStream input = con.getInputStream();
		return StringUtils.readString(input, charsetName);
	}

	public static String post(String url, int contentType) throws Exception {
		return send(url, null, null, true, null, contentType);
	}

	public static String post(String url, String params, Integer contentType)
			throws Exception {
		return send(url, params, null, true, null, contentType);
	}

	public static String post(String url, String params, Integer contentType, Integer timeout)
			throws Exception {
		return send(url, params, null, true, null, contentType, timeout);
	}

	public static String post(String url, String params, String charsetName,
			Map<String, String> requestHeaders, Integer contentType, Integer timeout)
			throws Exception {
		return send(url, params, charsetName, true, requestHeaders, contentType, timeout);
	}

	public static String get(String url) throws Exception {
		return get(url, null);
	}

	public static String get(String url, String charsetName) throws Exception {
		return get(url, charsetName, null);
	}

	/**
	 * GET sends no body and no content type, so any query must already be encoded in url.
	 */
	public static String get(String url, String charsetName, Integer timeout) throws Exception {
		return send(url, null, charsetName, false, null, null, timeout);
	}

}
