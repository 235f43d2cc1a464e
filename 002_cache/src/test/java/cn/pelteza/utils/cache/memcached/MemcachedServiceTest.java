/*
 * Exercises the shared MemcachedService singleton against a live server, using a key made unique
 * by System.nanoTime and deleted after each test. One test reloads MemcachedUtils in an isolated
 * class loader to check its defaults.
 */
package cn.pelteza.utils.cache.memcached;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * Needs Memcached on 127.0.0.1:11211 (app.properties); .ci/run starts it.
 */
public class MemcachedServiceTest {

	private final MemcachedService service = MemcachedService.getInstance();

	private final String key = "pelteza-test-" + System.nanoTime();

	@After
	public void removeKey() {
		service.delete(key);
	}

	@Test
	public void setAddReplaceDelete() {
		assertTrue(service.set(key, "a"));
		assertEquals("a", service.get(key));
		// add stores only a missing key, so it fails here; replace succeeds only because the key
		// exists.
		assertFalse(service.add(key, "b"));
		assertTrue(service.replace(key, "c"));
		assertEquals("c", service.get(key));
		assertTrue(service.delete(key));
		assertNull(service.get(key));
	}

	@Test
	public void addOrIncrCounts() {
		// The first call stores 3 because the key is new; the second adds 3 to give 6.
		assertEquals(3, service.addOrIncr(key, 3, null));
		assertEquals(6, service.addOrIncr(key, 3, null));
		assertEquals(6, service.getCounter(key));
	}

	@Test
	public void missingAppPropertiesFallsBackOnDefaults() throws Exception {
		List<URL> path = new ArrayList<URL>();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			path.add(new File(entry).toURI().toURL());
		}
		Thread thread = Thread.currentThread();
		ClassLoader context = thread.getContextClassLoader();
		// The context loader finds no app.properties; MemcachedUtils is loaded afresh beside it.
		thread.setContextClassLoader(new URLClassLoader(new URL[0], null));
		try {
			Class<?> utils = Class.forName(MemcachedUtils.class.getName(), true,
					new URLClassLoader(path.toArray(new URL[0]), null));
			// The field is read through reflection because this class object is not the
			// MemcachedUtils this test was compiled against.
			assertEquals("300", utils.getField("MEMCACHE_MAXIDLE").get(null));
		} finally {
			thread.setContextClassLoader(context);
		}
	}

	@Test
	public void synClearEmptiesTheCache() {
		service.set(key, "a");
		assertTrue(service.synClear());
		assertNull(service.get(key));
	}
}
