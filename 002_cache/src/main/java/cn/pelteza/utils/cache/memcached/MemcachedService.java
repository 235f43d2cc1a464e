/*
 * Keeps one shared memcached client for the whole JVM. The static instance is built when the class
 * loads: its constructor reads settings through MemcachedUtils.getMemcachedInfo, copies them onto
 * the library's socket pool and initializes the pool, so the pool is ready before any cache call.
 * Every cache method then delegates directly to MemCachedClient. The syn* variants are
 * synchronized on this single instance, which orders only callers of those methods inside this
 * JVM. addOrIncr combines add and incr to keep counters.
 */
package cn.pelteza.utils.cache.memcached;

import com.whalin.MemCached.MemCachedClient;
import com.whalin.MemCached.SockIOPool;

import java.util.Date;

public class MemcachedService {

	/**
	 * Eager instance: any exception thrown by the constructor happens during class initialization,
	 * and the class then stays unusable for the rest of the JVM.
	 */
	private static MemcachedService memcachedService = new MemcachedService();

	private MemCachedClient memCachedClient = null;
	private SockIOPool sockIOPool = null;
	private MemcachedInfo memcachedInfo;

	private MemcachedService() {
		memCachedClient = new MemCachedClient();
		// The no-argument client and getInstance() both use the library's default pool, which is
		// how the settings applied in initPool reach the client.
		sockIOPool = SockIOPool.getInstance(); // 获取连接池的实例对象

		init();
	}

	public static MemcachedService getInstance() {
		return memcachedService;
	}

	public MemcachedInfo getMemcachedInfo() {
		return memcachedInfo;
	}

	public void init() {
		memcachedInfo = MemcachedUtils.getMemcachedInfo();
		// MemcachedUtils always sets this flag to false.
		memCachedClient.setPrimitiveAsString(memcachedInfo
				.isPrimitiveAsString());
		initPool();
	}

	private void initPool() {
		sockIOPool.setServers(memcachedInfo.getServers());
		sockIOPool.setWeights(memcachedInfo.getWeights());

		sockIOPool.setInitConn(memcachedInfo.getInitConn());
		sockIOPool.setMinConn(memcachedInfo.getMinConn());
		sockIOPool.setMaxConn(memcachedInfo.getMaxConn());
		sockIOPool.setMaxIdle(memcachedInfo.getMaxIdle());
		sockIOPool.setMaintSleep(memcachedInfo.getMaintSleep());

		// Tcp的规则就是在发送一个包之前，本地机器会等待对方返回ACK包。对方收到数据包后就会返回一个ACK。而Nagle算法就是发送数据之前先不急着发送，会先放到Cache中。
		sockIOPool.setNagle(memcachedInfo.isNagle());
		sockIOPool.setSocketTO(memcachedInfo.getSocketTimeOut());
		sockIOPool.setSocketConnectTO(memcachedInfo.getSocketConnTimeOut());

		// Initializing comes last so the pool starts with every setter above already applied.
		connect();
	}

	private void connect() {
		sockIOPool.initialize();
	}

	public void close() {
		sockIOPool.shutDown();
	}

	public Object get(String key) {
		return memCachedClient.get(key);
	}

	public boolean add(String key, Object value) {
		return memCachedClient.add(key, value);
	}

	public boolean add(String key, Object value, Date expire) {
		return memCachedClient.add(key, value, expire);
	}

	public boolean set(String key, Object value) {
		return memCachedClient.set(key, value);
	}

	public boolean set(String key, Object value, Date expire) {
		return memCachedClient.set(key, value, expire);
	}

	public boolean replace(String key, Object value) {
		return memCachedClient.replace(key, value);
	}

	public boolean replace(String key, Object value, Date expire) {
		return memCachedClient.replace(key, value, expire);
	}

	public boolean delete(String key) {
		return memCachedClient.delete(key);
	}

	public boolean flushAll(String[] servers) {
		return memCachedClient.flushAll(servers);
	}

	/**
	 * 添加数据，如果key对应的数据库中已经存在，则add不会成功
	 * 
	 * @param key
	 *            里面不能有空格等，一般没用户名+key
	 * @param value
	 * @return
	 */
	public synchronized boolean synAdd(String key, Object value) {
		return memCachedClient.add(key, value);
	}

	/**
	 * 删除存在的数据
	 * 
	 * @param key
	 * @return
	 */
	public synchronized boolean synDel(String key) {
		return memCachedClient.delete(key);
	}

	/**
	 * 
	 * @param key
	 *            已经存在的key
	 * @param value
	 * @return
	 */
	public synchronized boolean synReplace(String key, String value) {
		return memCachedClient.replace(key, value);
	}

	/**
	 * 直接设置数据，如果key对应的数据库中 存在对应值，则会被覆盖
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public synchronized boolean synSet(String key, String value) {
		return memCachedClient.set(key, value);
	}

	/**
	 * 清空数据
	 * 
	 * @return
	 */
	public synchronized boolean synClear() {
		return memCachedClient.flushAll();
	}

	// 不存在时以inc为初值添加，否则递增inc
	public long addOrIncr(final String key, final long inc, final Date date) {
		// The initial value is stored as a decimal string so memcached incr can work on it.
		// Example: inc 5 on a missing key adds "5" and returns 5; on the next call add fails
		// because the key exists, so incr returns 10. The expiry date applies only when add
		// creates the key.
		final boolean ret = add(key, inc + "", date);
		if (ret) {
			return inc;
		}
		return incr(key, inc);
	}

	public long incr(final String key, final long inc) {
		return memCachedClient.incr(key, inc);
	}

	public long getCounter(final String key) {
		return getCounter(key, null);
	}

	public long getCounter(final String key, final Integer hashCode) {
		return memCachedClient.getCounter(key, hashCode);
	}
}
