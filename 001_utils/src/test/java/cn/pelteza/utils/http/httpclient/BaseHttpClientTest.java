/*
 * Checks BaseHttpClient against a JDK HttpServer that is started before and stopped after each
 * test. Its echo handler replies with the method, the Content-Type and the body joined by |.
 * Comparing that reply shows exactly what the client sent.
 */
package cn.pelteza.utils.http.httpclient;

import static org.junit.Assert.assertEquals;

import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class BaseHttpClientTest {

	private HttpServer server;

	private String url;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port; url is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// answers with the method, the Content-Type and the body it received
		server.createContext("/echo", exchange -> {
			String body = IOUtils.toString(exchange.getRequestBody(), StandardCharsets.UTF_8);
			byte[] reply = (exchange.getRequestMethod() + "|" + exchange.getRequestHeaders().getFirst("Content-Type")
					+ "|" + body).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void getReturnsTheBody() throws Exception {
		// The null and the empty tail mean a GET carries no Content-Type and no body.
		assertEquals("GET|null|", BaseHttpClient.get(url + "/echo"));
	}

	@Test
	public void postSendsTheBodyWithItsContentType() throws Exception {
		assertEquals("POST|application/Json; charset=UTF-8|{\"名\":1}",
				BaseHttpClient.post(url + "/echo", "{\"名\":1}", BaseHttpClient.contentType_JSON));
		assertEquals("POST|text/xml|<a/>", BaseHttpClient.post(url + "/echo", "<a/>", BaseHttpClient.contentType_XML));
		// A Content-Type in the header map is expected to override the contentType argument.
		assertEquals("POST|text/plain|x", BaseHttpClient.post(url + "/echo", "x", "UTF-8",
				Collections.singletonMap("Content-Type", "text/plain"), BaseHttpClient.contentType_JSON, null));
	}

	@Test(expected = FileNotFoundException.class)
	public void missingPageThrows() throws Exception {
		BaseHttpClient.get(url + "/missing");
	}
}
