/*
 * Plain holder of memcached pool settings, with one getter and one setter per field and no checks
 * or derived values. Unset int fields stay 0, booleans stay false and the two arrays stay null.
 * toString prints array contents through Arrays.toString, so logging an instance shows every
 * server and weight.
 */
package cn.pelteza.utils.cache.memcached;

import java.util.Arrays;

/**
 * memcached连接池配置, 由MemcachedUtils从app.properties填入
 */
public class MemcachedInfo {

	private String[] servers;
	/**
	 * Integer objects allow null entries, which an int array would not.
	 */
	private Integer[] weights;
	private int initConn;
	private int minConn;
	private int maxConn;
	private int maxIdle;
	private int maintSleep;
	private boolean nagle;
	private int socketTimeOut;
	private int socketConnTimeOut;
	private boolean primitiveAsString;

	public String[] getServers() {
		return servers;
	}

	/**
	 * The caller's array is stored, not copied, and getServers returns that same object, so later
	 * edits to it show through; setWeights and getWeights behave the same way.
	 */
	public void setServers(String[] servers) {
		this.servers = servers;
	}

	public Integer[] getWeights() {
		return weights;
	}

	public void setWeights(Integer[] weights) {
		this.weights = weights;
	}

	public int getInitConn() {
		return initConn;
	}

	public void setInitConn(int initConn) {
		this.initConn = initConn;
	}

	public int getMinConn() {
		return minConn;
	}

	public void setMinConn(int minConn) {
		this.minConn = minConn;
	}

	public int getMaxConn() {
		return maxConn;
	}

	public void setMaxConn(int maxConn) {
		this.maxConn = maxConn;
	}

	public int getMaxIdle() {
		return maxIdle;
	}

	public void setMaxIdle(int maxIdle) {
		this.maxIdle = maxIdle;
	}

	public int getMaintSleep() {
		return maintSleep;
	}

	public void setMaintSleep(int maintSleep) {
		this.maintSleep = maintSleep;
	}

	public boolean isNagle() {
		return nagle;
	}

	public void setNagle(boolean nagle) {
		this.nagle = nagle;
	}

	public int getSocketTimeOut() {
		return socketTimeOut;
	}

	public void setSocketTimeOut(int socketTimeOut) {
		this.socketTimeOut = socketTimeOut;
	}

	public int getSocketConnTimeOut() {
		return socketConnTimeOut;
	}

	public void setSocketConnTimeOut(int socketConnTimeOut) {
		this.socketConnTimeOut = socketConnTimeOut;
	}

	public boolean isPrimitiveAsString() {
		return primitiveAsString;
	}

	public void setPrimitiveAsString(boolean primitiveAsString) {
		this.primitiveAsString = primitiveAsString;
	}

	@Override
	public String toString() {
		// Arrays.toString prints null for an unset array instead of throwing.
		return "MemcachedInfo [servers=" + Arrays.toString(servers) + ", weights=" + Arrays.toString(weights)
				+ ", initConn=" + initConn + ", minConn=" + minConn + ", maxConn=" + maxConn + ", maxIdle="
				+ maxIdle + ", maintSleep=" + maintSleep + ", nagle=" + nagle + ", socketTimeOut=" + socketTimeOut
				+ ", socketConnTimeOut=" + socketConnTimeOut + ", primitiveAsString=" + primitiveAsString + "]";
	}
}
