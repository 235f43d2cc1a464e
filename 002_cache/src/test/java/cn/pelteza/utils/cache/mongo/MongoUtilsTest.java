/*
 * Runs MongoUtils on an in-memory Mongo server; a collection it creates must store a document and
 * find it again. The client and the server are closed in finally.
 */
package cn.pelteza.utils.cache.mongo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.springframework.data.mongodb.core.MongoTemplate;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;
import com.mongodb.ServerAddress;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

public class MongoUtilsTest {

	@Test
	public void createdCollectionStoresAndFinds() {
		MongoServer server = new MongoServer(new MemoryBackend());
		// bind picks a free local port and returns that address for the client.
		MongoClient client = new MongoClient(new ServerAddress(server.bind()));
		try {
			MongoUtils mongoUtils = new MongoUtils(new MongoTemplate(client, "test"));

			DBCollection things = mongoUtils.createCollection("things");
			things.insert(new BasicDBObject("name", "a").append("n", 1));

			// The value 1 is compared boxed as an Integer, so it must come back as an int, not a
			// long.
			assertEquals(1, things.findOne(new BasicDBObject("name", "a")).get("n"));
		} finally {
			client.close();
			server.shutdownNow();
		}
	}
}
