/*
 * Holds a Spring MongoTemplate and the DB taken from it once at construction, and returns
 * collection handles by name from that DB.
 */
package cn.pelteza.utils.cache.mongo;

import com.mongodb.DB;
import com.mongodb.DBCollection;

import org.springframework.data.mongodb.core.MongoTemplate;

/**
 * Mongo封装类
 */
public class MongoUtils {

	private MongoTemplate mongoTemplate;
	
	private DB db;

	public DB getMongoDB() {
		return db;
	}

	public void setgetMongoDB(DB db) {
		this.db = db;
	}

	public MongoTemplate getMongoTemplate() {
		return mongoTemplate;
	}

	public void setMongoTemplate(MongoTemplate mongoTemplate) {
		this.mongoTemplate = mongoTemplate;
	}

	public MongoUtils(MongoTemplate mongoTemplate) {
		this.mongoTemplate = mongoTemplate;
		// db is read only here, so setMongoTemplate does not change it.
		this.db = this.getMongoTemplate().getDb();
	}

	/**
	 * Returns null only when db is null.
	 */
	public DBCollection createCollection(String collName) {

		if (this.getMongoDB() != null
				&& this.getMongoDB().getCollection(collName) != null) {
			return this.getMongoDB().getCollection(collName);
		}

		return null;
	}
}
