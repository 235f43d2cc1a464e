/*
 * Writes, reads and expires servlet cookies, repeating each write once for every domain in the
 * websiteDomains property. Writes all go through addCookiesWithDomain, which sets path "/",
 * HttpOnly and the given max age. Removal is a write of an empty value with max age 0 across the
 * same domains. Lookups return the first request cookie whose name matches, or null.
 */
package cn.pelteza.utils.http.cookies;

import cn.pelteza.utils.prop.PropSystemUtils;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * cookie公用类
 */
public class CookieUtils {
    private final static Logger logger = LoggerFactory.getLogger(CookieUtils.class);
    /**
     * 多个域名用','隔开
     **/
    public static String websiteDomains = PropSystemUtils.getPropValue("websiteDomains");

    /**
     * 指定默认时间1800的cookie添加
     * 
     * @param response
     * @param cookieName
     * @param cookieValue
     */
    public static void addCookieForMailDomain(HttpServletResponse response, String cookieName, String cookieValue) {

        if (null == response || null == cookieName || null == cookieValue) {
            return;
        }
        // A null response, name or value writes nothing; otherwise the cookie lives 1800 seconds.
        addCookieForMailDomain(response, cookieName, cookieValue, 1800);
    }
    /**
     * 多域名下、cookie添加
     * 
     * @param response
     * @param cookieName
     * @param cookieValue
     */
    public static void addCookieForMailDomain(HttpServletResponse response, String cookieName, String cookieValue,
            int time) {
        if (null == response || null == cookieName || null == cookieValue) {
            return;
        }
        if (null != websiteDomains) {
            logger.info("CommonUtils.addCookieForMailDomain() h5Domains:" + websiteDomains);
            // split keeps any spaces around the commas, so each entry is used as the domain
            // exactly as written.
            String[] arrDomain = websiteDomains.split(",");
            for (int i = 0; i < arrDomain.length; i++) {
                String maindomain = arrDomain[i];
                logger.info("addCookieForMailDomain() maindomain:" + maindomain);
                addCookiesWithDomain(maindomain, response, cookieName, cookieValue, time);
            }
        } else {
            addCookiesWithDomain(null, response, cookieName, cookieValue, time);
        }
    }

    private static void addCookiesWithDomain(String maindomain, HttpServletResponse response, String cookieName,
            String cookieValue, int time) {
        Cookie cookie = new Cookie(cookieName, cookieValue);
        cookie.setPath("/");
        if (null != maindomain) {
            cookie.setDomain(maindomain);
        }
        // 0 makes the client delete the cookie; a negative value, per the servlet API, keeps it
        // only for the browser session.
        cookie.setMaxAge(time);
        cookie.setHttpOnly(true);
        response.addCookie(cookie);
    }

    /**
     * 根据名字获取cookie
     * 
     * @param request
     * @param cookieName
     * @return
     */
    public static Cookie getCookie(HttpServletRequest request, String cookieName) {
        // A null name or request, or a request without cookies, gives null; duplicate names
        // resolve to the first match in the request's array.
        if (null == cookieName || null == request) {
            return null;
        }
        Cookie[] carr = request.getCookies();
        if (null == carr) {
            return null;
        }
        Cookie ccurrent = null;
        for (Cookie c : carr) {
            if (cookieName.equals(c.getName())) {
                ccurrent = c;
                break;
            }
        }
        return ccurrent;
    }

    /**
     * 根据名字获取cookie VALUE
     * 
     * @param request
     * @param cookieName
     * @return
     */
    public static String getCookieValue(HttpServletRequest request, String cookieName) {
        // Same matching as getCookie but returns the value; null also means no match.
        if (null == cookieName || null == request) {
            return null;
        }
        Cookie[] carr = request.getCookies();
        if (null == carr) {
            return null;
        }
        String currentValue = null;
        for (Cookie c : carr) {
            if (cookieName.equals(c.getName())) {
                currentValue = c.getValue();
                break;
            }
        }
        return currentValue;
    }
    
    /**
     * 清除多域名下别名相同的cookie key(通过空值并将过期时间设为0实现)
     * 
     * @param request
     * @param response
     * @param rmkeyCookieName
     */
    public static void removeCookieForMailDomain(HttpServletRequest request, HttpServletResponse response,
            String rmkeyCookieName) {
        // Overwrites the cookie with an empty value and max age 0 on every configured domain, so
        // path and domains match those used when it was set.
        addCookieForMailDomain(response, rmkeyCookieName, "", 0);
    }
}
