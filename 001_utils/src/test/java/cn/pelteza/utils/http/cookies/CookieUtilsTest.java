/*
 * Checks CookieUtils against Spring's mock request and response. It covers one cookie per
 * configured domain, a single host cookie when no domains are set, lookup by name, and removal.
 * The static websiteDomains field is shared by all tests, so the test that clears it restores it
 * in finally.
 */
package cn.pelteza.utils.http.cookies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class CookieUtilsTest {

	@Test
	public void addsOneCookiePerConfiguredDomain() {
		// websiteDomains comes from test resources' system.properties
		MockHttpServletResponse response = new MockHttpServletResponse();
		CookieUtils.addCookieForMailDomain(response, "sid", "v");

		Cookie[] cookies = response.getCookies();
		// Two cookies are expected, in the configured order of the domains.
		assertEquals(2, cookies.length);
		assertEquals("a.com", cookies[0].getDomain());
		assertEquals("b.com", cookies[1].getDomain());
		for (Cookie cookie : cookies) {
			assertEquals("v", cookie.getValue());
			assertEquals("/", cookie.getPath());
			assertTrue(cookie.isHttpOnly());
			// 1800 seconds keeps each cookie for 30 minutes.
			assertEquals(1800, cookie.getMaxAge());
		}
	}

	@Test
	public void withoutDomainsAddsOneHostCookie() {
		String domains = CookieUtils.websiteDomains;
		CookieUtils.websiteDomains = null;
		try {
			MockHttpServletResponse response = new MockHttpServletResponse();
			CookieUtils.addCookieForMailDomain(response, "sid", "v");

			assertEquals(1, response.getCookies().length);
			// A null domain makes the browser keep the cookie for the exact host only.
			assertNull(response.getCookies()[0].getDomain());
		} finally {
			CookieUtils.websiteDomains = domains;
		}
	}

	@Test
	public void findsCookiesByName() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setCookies(new Cookie("a", "1"), new Cookie("sid", "2"));

		assertEquals("2", CookieUtils.getCookie(request, "sid").getValue());
		assertEquals("2", CookieUtils.getCookieValue(request, "sid"));
		assertNull(CookieUtils.getCookie(request, "none"));
		assertNull(CookieUtils.getCookieValue(request, "none"));
	}

	@Test
	public void removeSendsAnEmptyCookieThatExpires() {
		MockHttpServletResponse response = new MockHttpServletResponse();
		CookieUtils.removeCookieForMailDomain(new MockHttpServletRequest(), response, "sid");

		for (Cookie cookie : response.getCookies()) {
			assertEquals("", cookie.getValue());
			assertEquals(0, cookie.getMaxAge());
		}
		// The count is checked after the loop because an empty array would pass the loop without
		// checking anything.
		assertEquals(2, response.getCookies().length);
	}
}
