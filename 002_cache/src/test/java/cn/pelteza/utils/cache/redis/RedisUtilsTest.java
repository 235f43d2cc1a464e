/*
 * Runs RedisUtils against a live Redis through a RedisTemplate built before each test. It covers
 * values, counters with expiry, batches, sets, geo points and locks. Keys carry a per-instance
 * prefix so that teardown can find and delete them by pattern. getExpire in seconds is positive
 * only when a time limit is set.
 */
package cn.pelteza.utils.cache.redis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.data.geo.Point;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.StringRedisSerializer;

import cn.pelteza.utils.cache.redis.vo.KVObject;

/**
 * Needs Redis on 127.0.0.1:6379; .ci/run starts it. Every key starts with a prefix of its own and
 * is removed after each test.
 */
public class RedisUtilsTest {

	private JedisConnectionFactory factory;

	private RedisTemplate<String, Object> template;

	private RedisUtils redis;

	private final String p = "pelteza-test-" + System.nanoTime() + ":";

	@Before
	public void connect() {
		factory = new JedisConnectionFactory();
		factory.setHostName("127.0.0.1");
		factory.setPort(6379);
		// afterPropertiesSet must run before use, first for the factory and then for the template,
		// or neither is initialized.
		factory.afterPropertiesSet();
		template = new RedisTemplate<String, Object>();
		template.setConnectionFactory(factory);
		template.setKeySerializer(new StringRedisSerializer());
		// String serializers store keys and values as plain text, so keys match the prefix pattern
		// and numbers read back as strings.
		template.setValueSerializer(new StringRedisSerializer());
		template.afterPropertiesSet();
		redis = new RedisUtils(template);
	}

	@After
	public void removeKeys() {
		template.delete(template.keys(p + "*"));
		factory.destroy();
	}

	@Test
	public void values() {
		redis.setValue(p + "a", "1");
		assertEquals("1", redis.getValue(p + "a"));
		assertTrue(redis.existsKey(p + "a"));
		assertFalse(redis.existsKey(p + "none"));
		assertNull(redis.getIntegerValue(p + "none"));

		// Both calls must leave a positive time to live on their key.
		redis.setValueWithExpiredTime(p + "b", "2", 100L);
		assertTrue(template.getExpire(p + "b", TimeUnit.SECONDS) > 0);
		assertTrue(redis.expireValue(p + "a", 100));
		assertTrue(template.getExpire(p + "a", TimeUnit.SECONDS) > 0);
	}

	@Test
	public void countersKeepTheFirstExpiry() {
		redis.increCountWithIPAndExpiredSeconds(p + "ip", 100);
		// The time limit is cut to 50 seconds, so the later increments must keep it instead of
		// resetting it to 100.
		template.expire(p + "ip", 50, TimeUnit.SECONDS);
		redis.increCountWithIPAndExpiredSeconds(p + "ip", 100);
		redis.increCountWithIPAndExpiredSeconds(p + "ip", 100);

		assertEquals(Integer.valueOf(3), redis.getIntegerValue(p + "ip"));
		// The count of 3 means one per call, and at most 50 seconds left shows that the later
		// calls left the expiry alone.
		assertTrue(template.getExpire(p + "ip", TimeUnit.SECONDS) <= 50);
	}

	@Test
	public void concurrentFirstCallsLoseNoCount() throws Exception {
		// Eight threads for eight tasks let every task wait on the latch at once, so the calls
		// really overlap.
		ExecutorService pool = Executors.newFixedThreadPool(8);
		try {
			for (int k = 0; k < 20; k++) {
				final String key = p + "race" + k;
				final CountDownLatch start = new CountDownLatch(1);
				List<Future<?>> calls = new ArrayList<Future<?>>();
				for (int t = 0; t < 8; t++) {
					calls.add(pool.submit(new Callable<Object>() {
						public Object call() throws Exception {
							start.await();
							redis.increIntegerAndExpiredSeconds(key, 100);
							return null;
						}
					}));
				}
				start.countDown();
				for (Future<?> call : calls) {
					call.get();
				}
				// Each of the 20 fresh keys must reach 8 with an expiry set, so no first call may
				// lose its increment or its time limit.
				assertEquals(Integer.valueOf(8), redis.getIntegerValue(key));
				assertTrue(template.getExpire(key, TimeUnit.SECONDS) > 0);
			}
		} finally {
			pool.shutdown();
		}
	}

	@Test
	public void batches() {
		redis.setValuesInBatch(Arrays.asList(new KVObject("a", 1), new KVObject(2, "b")), p + "node");
		// The second batch rewrites a to 9, yet a keeps 1, so batch writes are expected not to
		// overwrite an existing key.
		redis.setValuesInBatch(Collections.singletonList(new KVObject("a", 9)), p + "node");
		// Each key becomes the prefix, a colon and the key's text, so the Integer 2 becomes
		// node:2.
		assertEquals("1", redis.getValue(p + "node:a"));
		assertEquals("b", redis.getValue(p + "node:2"));

		redis.delValuesInList(Arrays.asList(p + "node:a", p + "node:2"));
		assertFalse(redis.existsKey(p + "node:a"));
		assertFalse(redis.existsKey(p + "node:2"));
		redis.setValue(p + "c", "1");
		assertTrue(redis.delByKey(p + "c"));
		assertFalse(redis.existsKey(p + "c"));

		redis.setValuesInZSet(Arrays.asList("x", "y", "z"), p + "z");
		// The range 0 to -1 returns every member, and the HashSet comparison ignores order.
		assertEquals(new HashSet<Object>(Arrays.asList("x", "y", "z")), template.opsForZSet().range(p + "z", 0, -1));
	}

	@Test
	public void sets() {
		redis.setNormalSetData(p + "s", "x", "y");

		assertEquals(new HashSet<Object>(Arrays.asList("x", "y")), redis.getNormalSetDatas(p + "s"));
		assertTrue(redis.isValueInMemberOfSet(p + "s", "x"));
		assertFalse(redis.isValueInMemberOfSet(p + "s", "z"));
	}

	@Test
	public void geo() {
		redis.addGeoPoint(p + "geo", "beijing", new Point(116.40, 39.90));
		redis.addGeoPoint(p + "geo", "shanghai", new Point(121.47, 31.23));

		// Point takes longitude, then latitude; the two cities are expected to be about 1067 km
		// apart, within 5.
		assertEquals(1067, redis.getDistValueInKM(p + "geo", "beijing", "shanghai"), 5);
		// A missing member is expected to give -1 rather than null or an exception.
		assertEquals(-1, redis.getDistValueInKM(p + "geo", "beijing", "nowhere"), 0);
		// A tolerance is needed because Redis stores geo positions with a slight loss of
		// precision.
		assertEquals(116.40, redis.getGeoPoint(p + "geo", "beijing").getX(), 0.001);
		redis.removeGeoPoint(p + "geo", "beijing");
		assertNull(redis.getGeoPoint(p + "geo", "beijing"));
	}

	@Test
	public void lockAndSetNx() {
		assertTrue(redis.lock(p + "lock"));
		// A held lock refuses a second lock until unlock removes it.
		assertFalse(redis.lock(p + "lock"));
		redis.unlock(p + "lock");
		assertTrue(redis.lock(p + "lock"));

		assertTrue(redis.setNx1(p + "nx", "1"));
		// setNx1 writes only when the key is absent, so the second value is refused.
		assertFalse(redis.setNx1(p + "nx", "2"));
	}
}
