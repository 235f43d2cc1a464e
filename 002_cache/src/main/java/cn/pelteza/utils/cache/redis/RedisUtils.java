/*
 * Wraps a Spring RedisTemplate for plain values, counters with expiry, sets, sorted sets, geo
 * points, pipelined batch writes and deletes, and a SETNX lock. The constructor that takes a
 * template caches its per-type operation views. The no-argument constructor leaves the template
 * and those views null, so setRedisTemplate must be called first, and the cached views stay null
 * unless their setters are used. Most methods ask the template for fresh operations instead of
 * using the cached fields. Pipelined methods serialize keys and values with the template's string
 * serializer and print each pipeline reply to standard output.
 */
package cn.pelteza.utils.cache.redis;

import cn.pelteza.utils.cache.redis.vo.KVObject;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.springframework.dao.DataAccessException;
import org.springframework.data.geo.Distance;
import org.springframework.data.geo.Metrics;
import org.springframework.data.geo.Point;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.GeoOperations;
import org.springframework.data.redis.core.HashOperations;
import org.springframework.data.redis.core.ListOperations;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.RedisConnectionUtils;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.SetOperations;
import org.springframework.data.redis.core.ValueOperations;
import org.springframework.data.redis.core.ZSetOperations;
import org.springframework.data.redis.serializer.RedisSerializer;
import org.springframework.data.redis.serializer.StringRedisSerializer;

/**
 * redis操作封装类
 */

public class RedisUtils {

	/**
	 * Raw type: setValue and getValue use whatever key and value serializers the template was
	 * configured with, while the pipeline and lock methods write plain UTF-8 strings. Keys written
	 * both ways only match when the template also serializes keys as strings.
	 */
	private RedisTemplate redisTemplate;

	private ListOperations listOprs;

	private SetOperations setOprs;

	private ZSetOperations zsetOprs;

	private GeoOperations geoOprs;

	private HashOperations hashOprs;

	public RedisTemplate getRedisTemplate() {
		return redisTemplate;
	}

	public void setRedisTemplate(RedisTemplate redisTemplate) {
		this.redisTemplate = redisTemplate;
	}

	public RedisUtils() {
	}

	/**
	 * The operation views are taken once here; replacing the template later through
	 * setRedisTemplate leaves them bound to this one.
	 */
	public RedisUtils(RedisTemplate redisTemplate) {
		this.redisTemplate = redisTemplate;

		this.listOprs = redisTemplate.opsForList();
		this.setOprs = redisTemplate.opsForSet();
		this.zsetOprs = redisTemplate.opsForZSet();
		this.geoOprs = redisTemplate.opsForGeo();
		this.hashOprs = redisTemplate.opsForHash();
	}

	public ListOperations getListOprs() {
		return listOprs;
	}

	public void setListOprs(ListOperations listOprs) {
		this.listOprs = listOprs;
	}

	public SetOperations getSetOprs() {
		return setOprs;
	}

	public void setSetOprs(SetOperations setOprs) {
		this.setOprs = setOprs;
	}

	public ZSetOperations getZsetOprs() {
		return zsetOprs;
	}

	public void setZsetOprs(ZSetOperations zsetOprs) {
		this.zsetOprs = zsetOprs;
	}

	public GeoOperations getGeoOprs() {
		return geoOprs;
	}

	public void setGeoOprs(GeoOperations geoOprs) {
		this.geoOprs = geoOprs;
	}

	public HashOperations getHashOprs() {
		return hashOprs;
	}

	public void setHashOprs(HashOperations hashOprs) {
		this.hashOprs = hashOprs;
	}

	/**
	 * 设置键及键值
	 * 
	 * @param key
	 * @param value
	 */
	public void setValue(String key, Object value) {
		ValueOperations<String, Object> opsForValue = redisTemplate
				.opsForValue();
		opsForValue.set(key, value);
	}

	/**
	 * 是否存在某个key
	 * 
	 * @param key
	 * @return
	 */
	public boolean existsKey(String key) {
		return redisTemplate.hasKey(key);
	}

	/**
	 * 设置过期时间
	 * 
	 * @param key
	 * @param timeoutSeconds
	 */
	public boolean expireValue(String key, long timeoutSeconds) {
		return redisTemplate.expire(key, timeoutSeconds, TimeUnit.SECONDS);
	}

	/**
	 * 设置键及键值，并且设置过期时间
	 * 
	 * @param key
	 * @param value
	 */
	public void setValueWithExpiredTime(String key, Object value, Long seconds) {
		ValueOperations<String, Object> opsForValue = redisTemplate
				.opsForValue();
		// The value and its expiry are written by one SET command with EX; a null seconds fails
		// when unboxed.
		opsForValue.set(key, value, seconds, TimeUnit.SECONDS);
	}

	/**
	 * 递增
	 * 
	 * @param key
	 * @return 递增后的值
	 */
	public Long increKey(String key) {
		ValueOperations<String, Object> opsForValue = redisTemplate
				.opsForValue();
		// INCR needs the stored bytes to be a decimal integer string, so a value set through the
		// template's value serializer must be written as plain text.
		return opsForValue.increment(key, 1L);
	}

	/**
	 * 递增次数和设置过期时间
	 * 
	 * @param key
	 * @param seconds
	 */
	public void increCountWithIPAndExpiredSeconds(String key, long seconds) {
		// Example with seconds 60: the first call makes the counter 1 and sets a 60-second expiry.
		// Later calls inside that window only raise the count, so the window runs from the first
		// call and is not extended.
		if (increKey(key) == 1L) {
			expireValue(key, seconds);
		}
	}

	/**
	 * 递增次数和设置过期时间
	 * 
	 * @param key
	 * @param seconds
	 */
	public void increIntegerAndExpiredSeconds(String key, long seconds) {
		// INCR makes a missing key 1, so only the call that created it sets the expiry.
		if (increKey(key) == 1L) {
			expireValue(key, seconds);
		}
	}

	/**
	 * 
	 * 获取键值
	 * 
	 * @param key
	 * @return
	 */
	public Object getValue(String key) {
		ValueOperations<String, Object> opsForValue = redisTemplate
				.opsForValue();
		// Read through the template's value serializer, the same path setValue writes through.
		return opsForValue.get(key);
	}

	/**
	 * 
	 * 获取键值,该值必须是可以转为Integer格式的
	 * 
	 * @param key
	 * @return
	 */
	public Integer getIntegerValue(String key) {
		// The stored value is cast to String, so this works only when the template's value
		// serializer yields strings. A blank or missing value gives null, "42" gives 42, and "4.2"
		// throws NumberFormatException.
		String value = (String) redisTemplate.boundValueOps(key).get();
		if (StringUtils.isNotBlank(value)) {
			return Integer.valueOf(value);
		}
		return null;
	}

	/**
	 * 通过key来删除数据
	 * 
	 * @param key
	 */
	public boolean delByKey(String key) {
		// Sends one DEL inside a pipeline. The reply list holds the count of removed keys, which
		// is printed below, and the method returns true whether or not the key existed.
		RedisCallback<List<Object>> pipelineCallback = new RedisCallback<List<Object>>() {

			@Override
			public List<Object> doInRedis(RedisConnection connection)
					throws DataAccessException {
				connection.openPipeline();

				RedisSerializer<String> serializer = redisTemplate
						.getStringSerializer();

				final byte[] keyValue = serializer.serialize(key);

				connection.del(new byte[][] { keyValue });

				return connection.closePipeline();
			}
		};

		List<Object> results = (List<Object>) redisTemplate
				.execute(pipelineCallback);
		for (Object item : results) {
			System.out.println(item.toString());
		}

		return true;
	}

	/**
	 * 存放set类型的数据
	 * 
	 * @param key
	 * @param values
	 */
	public void setNormalSetData(String key, Object... values) {
		SetOperations<String, Object> opsForSet = redisTemplate.opsForSet();

		// SADD ignores members already in the set.
		opsForSet.add(key, values);
	}

	/**
	 * 获取set类型的数据
	 * 
	 * @param key
	 * @param values
	 */
	public Set<Object> getNormalSetDatas(String key, Object... values) {
		SetOperations<String, Object> opsForSet = redisTemplate.opsForSet();

		return opsForSet.members(key);
	}

	/**
	 * 判定是否属于某个集合类型的对象
	 * 
	 * @param key
	 * @param value
	 */
	public Boolean isValueInMemberOfSet(String key, Object value) {
		SetOperations<String, Object> opsForSet = redisTemplate.opsForSet();

		return opsForSet.isMember(key, value);
	}

	/**
	 * 批量存放数据
	 * 
	 * @param list
	 * @param treeNodeName
	 */
	public void setValuesInBatch(List<KVObject> list, final String treeNodeName) {
		// Each entry becomes the key treeNodeName + ":" + key: with treeNodeName "user" and an
		// entry 7 -> "a", the key user:7 is set to "a". SETNX leaves existing keys unchanged, and
		// all entries go in one round trip. A null key or value in an entry throws
		// NullPointerException on toString.
		RedisCallback<List<Object>> pipelineCallback = new RedisCallback<List<Object>>() {

			@Override
			public List<Object> doInRedis(RedisConnection connection)
					throws DataAccessException {
				connection.openPipeline();

				RedisSerializer<String> serializer = redisTemplate
						.getStringSerializer();
				for (KVObject kvObject : list) {
					final byte[] key = serializer.serialize(treeNodeName + ":"
							+ kvObject.getKey().toString());
					final byte[] value = serializer.serialize(kvObject
							.getValue().toString());

					connection.setNX(key, value);
				}

				return connection.closePipeline();
			}
		};

		List<Object> results = (List<Object>) redisTemplate
				.execute(pipelineCallback);
		for (Object item : results) {
			System.out.println(item.toString());
		}
	}

	/**
	 * 批量删除数据
	 * 
	 * @param list
	 *            list接口对象
	 */
	public void delValuesInList(List<String> list) {
		// One DEL per key, all sent in a single pipeline round trip; an empty list sends nothing.
		RedisCallback<List<Object>> pipelineCallback = new RedisCallback<List<Object>>() {

			@Override
			public List<Object> doInRedis(RedisConnection connection)
					throws DataAccessException {
				connection.openPipeline();

				RedisSerializer<String> serializer = redisTemplate
						.getStringSerializer();
				for (String key : list) {
					final byte[] keyByte = serializer.serialize(key);
					connection.del(new byte[][] { keyByte });
				}

				return connection.closePipeline();
			}
		};

		List<Object> results = (List<Object>) redisTemplate
				.execute(pipelineCallback);
		for (Object item : results) {
			System.out.println(item.toString());
		}
	}

	/**
	 * 批量存放有序Set数据
	 * 
	 * @param list
	 *            任意list接口对象
	 * @param keyName
	 *            redis key值
	 */
	public void setValuesInZSet(List<String> list, final String keyName) {
		RedisCallback<List<Object>> pipelineCallback = new RedisCallback<List<Object>>() {

			@Override
			public List<Object> doInRedis(RedisConnection connection)
					throws DataAccessException {
				connection.openPipeline();

				RedisSerializer<String> serializer = redisTemplate
						.getStringSerializer();

				final byte[] key = serializer.serialize(keyName);
				for (String member : list) {
					final byte[] value = serializer.serialize(member);

					// Every member gets score 1.0, and a member already present has its score
					// reset to 1.0. With equal scores, Redis orders members by their bytes.
					connection.zAdd(key, 1.0, value);
				}

				return connection.closePipeline();
			}
		};

		List<Object> results = (List<Object>) redisTemplate
				.execute(pipelineCallback);
		for (Object item : results) {
			System.out.println(item.toString());
		}
	}

	/**
	 * 处理point信息,geo信息的相关操作
	 */

	/**
	 * 将point信息放入redis geo
	 * 
	 * @point 为Point 格式,point内有经纬度等信息.
	 * 
	 * 
	 */
	public void addGeoPoint(String geoKey, String geoMember, Point point) {
		// Point x is taken as the longitude and y as the latitude.
		GeoOperations<String, Object> geoOps = redisTemplate.opsForGeo();

		geoOps.geoRemove(geoKey, geoMember);

		geoOps.geoAdd(geoKey, point, geoMember);
	}

	/**
	 * 删除geoMember对应的point信息
	 */
	public void removeGeoPoint(String geoKey, String geoMember) {
		GeoOperations<String, Object> geoOps = redisTemplate.opsForGeo();
		geoOps.geoRemove(geoKey, geoMember);
	}

	/**
	 * 获取geo表中Member对应的经纬度点信息(Point)
	 */
	public Point getGeoPoint(String geoKey, String geoMember) {
		GeoOperations<String, Object> geoOps = redisTemplate.opsForGeo();
		List<Point> list = geoOps.geoPos(geoKey, geoMember);
		if (list.isEmpty()) {
			return null;
		}
		// geoPos answers with one entry per requested member, so the first entry is the position
		// of geoMember.
		return list.get(0);
	}

	/**
	 * 获取距离信息
	 * 
	 * @param geoMember1
	 * @param geoMember2
	 * @return
	 */
	public Distance getDist(String geoKey, String geoMember1, String geoMember2) {
		GeoOperations<String, Object> geoOps = redisTemplate.opsForGeo();
		// Metrics.KILOMETERS makes Redis return the distance in kilometres, so 1500 metres comes
		// back as 1.5.
		return geoOps
				.geoDist(geoKey, geoMember1, geoMember2, Metrics.KILOMETERS);
	}

	/**
	 * 获取geo表中geoMember1与geoMember2之间的距离值(KM)
	 * 
	 * @return Geo表中Member对应的点的移动距离(KM)；任一Member不存在时返回-1
	 * 
	 */
	public double getDistValueInKM(String geoKey, String geoMember1,
			String geoMember2) {
		Distance dist = getDist(geoKey, geoMember1, geoMember2); // 必须指定位置单位
		// Redis gives no distance when either member is missing; -1 tells that apart from 0.
		return dist == null ? -1 : dist.getValue();
	}

	/**
	 * Takes a raw connection from the factory and closes it in finally. The result is true only
	 * when the key did not exist and is now set, and no expiry is put on it.
	 */
	public Boolean setNx1(String key, String value) {
		StringRedisSerializer serializer = new StringRedisSerializer();
		Boolean setNX = false;
		RedisConnection connection = null;

		try {
			connection = this.redisTemplate.getConnectionFactory()
					.getConnection();
			setNX = connection.setNX(serializer.serialize(key),
					serializer.serialize(value));

			return setNX;
		} finally {
			if (connection != null) {
				connection.close();
			}
		}
	}

	/**
	 * 加锁，不存在这个kv情况下才会存入
	 * 
	 * @param key
	 * @return
	 */
	public boolean lock(String key) {
		RedisConnectionFactory factory = getRedisTemplate()
				.getConnectionFactory();
		StringRedisSerializer serializer = new StringRedisSerializer();

		RedisConnection redisConnection = null;
		try {
			// RedisConnectionUtils may hand back a connection bound to the current transaction;
			// releaseConnection in finally returns it the same way.
			redisConnection = RedisConnectionUtils.getConnection(factory);

			if (redisConnection == null) {
				return redisTemplate.boundValueOps(key).setIfAbsent("0");
			}
			// The lock is the value "0" with no expiry, so the key stays until unlock deletes it;
			// true means this call created it.
			return redisConnection.setNX(serializer.serialize(key),
					serializer.serialize("0"));
		} finally {
			RedisConnectionUtils.releaseConnection(redisConnection, factory);
		}
	}

	/**
	 * 解锁
	 * 
	 * @param key
	 */
	public void unlock(String key) {
		// Deletes the key without checking who set it.
		redisTemplate.delete(key);
	}

}
