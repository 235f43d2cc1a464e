/*
 * Untyped pair whose key and value are fixed in the constructor, with getters and no setters.
 */
package cn.pelteza.utils.cache.redis.vo;

/**
 * 批量写入redis时的键值对
 */
public class KVObject {

	private Object key;

	private Object value;

	public KVObject(Object key, Object value) {
		this.key = key;
		this.value = value;
	}

	public Object getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}
}
