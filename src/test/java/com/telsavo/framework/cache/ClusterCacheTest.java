/*
 * Checks caches shared between servers in two ways. The first test drives a menu cache backed by a
 * Hazelcast map, then clears the clear-flag map and waits for a listener to flush a separate
 * OSCache code service. The second test sets the static cluster settings in ConfigHolder to point
 * at local HTTP servers and a silent socket. It then checks which flush requests the injected code
 * cache sends, that a flush received from a peer is not sent on, and that a stalled peer only
 * delays the flush for a while.
 */
package com.telsavo.framework.cache;

import static org.junit.jupiter.api.Assertions.*;

import com.hazelcast.config.Config;
import com.hazelcast.core.Hazelcast;
import com.hazelcast.core.HazelcastInstance;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.telsavo.framework.ConfigHolder;
import com.telsavo.framework.cache.listner.HazelcastCacheClearListner;
import com.telsavo.framework.cache.store.HazelcastMapCacheStore;
import com.telsavo.framework.cache.store.OSCacheStore;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;
import org.springframework.test.context.web.WebAppConfiguration;

/**
 * Caches shared between servers: Hazelcast maps, and OSCache flushes sent to the peers.
 */
@SpringJUnitConfig(locations = "classpath:test-context.xml")
@WebAppConfiguration("src/main/webapp")
class ClusterCacheTest {

	/**
	 * Both beans come from the Spring context, and the second test expects a flush received
	 * through the store to reach this service's entries.
	 */
	@Resource CodeCacheService codeCacheService;
	@Resource OSCacheStore osCacheService;

	@Test
	void hazelcastMapsHoldTheEntriesAndAClearedFlagFlushesEveryService() throws Exception {
		// The node stays on the loopback interface, sends no phone-home data and does not use
		// multicast, so it runs alone and never joins other members on the network.
		Config config = new Config();
		config.setProperty("hazelcast.phone.home.enabled", "false");
		config.setProperty("hazelcast.socket.bind.any", "false");
		config.getNetworkConfig().getInterfaces().setEnabled(true).addInterface("127.0.0.1");
		config.getNetworkConfig().getJoin().getMulticastConfig().setEnabled(false);
		HazelcastInstance instance = Hazelcast.newHazelcastInstance(config);
		try {
			HazelcastMapCacheStore hazelcast = new HazelcastMapCacheStore();
			hazelcast.setInstance(instance);
			MenuCacheService menus = new MenuCacheService();
			menus.setCacheStore(hazelcast);
			menus.put("ALL", "menus");
			assertTrue(menus.containsKey("ALL"));
			assertEquals("menus", menus.get("ALL"));
			// The one entry put under "ALL" is the only entry in the map.
			assertEquals(1, menus.size());
			assertEquals("menus", menus.remove("ALL"));
			assertFalse(menus.containsKey("ALL"));
			menus.put("ALL", "menus");
			menus.clear();
			assertEquals(0, menus.size());
			menus.put("ALL", "menus");
			menus.flushAll();
			assertFalse(menus.containsKey("ALL"));

			// the flag map cleared anywhere in the cluster flushes the registered services of each server
			CodeCacheService codes = new CodeCacheService();
			// Kept on its own memory store, so only the listener can remove its entry, and nothing
			// written to Hazelcast can.
			codes.setCacheStore(new OSCacheStore(memory()));
			codes.put("STATUS", "codes");
			HazelcastCacheClearListner listener = new HazelcastCacheClearListner();
			listener.setCacheServices(new CacheService[] { codes });
			// The listener is registered without values, so each entry event reaches the services
			// it holds.
			instance.getMap(ClearFlagCacheService.CATEGORY_NAME).addEntryListener(listener, false);
			ClearFlagCacheService clearFlag = new ClearFlagCacheService();
			clearFlag.setCacheStore(hazelcast);
			clearFlag.flushAll();
			// Entry events may arrive on another thread, so the loop polls up to 100 times at 100
			// ms each, about 10 seconds, before the final check.
			for (int wait = 0; wait < 100 && codes.containsKey("STATUS"); wait++) {
				Thread.sleep(100);
			}
			assertFalse(codes.containsKey("STATUS"));
		} finally {
			instance.shutdown();
		}
	}

	@Test
	void osCacheFlushesAreSentToThePeersButNotSentOnAgain() throws Exception {
		// Requests are handled on the HTTP server's own thread, so the list the test reads is
		// synchronized.
		List<String> received = Collections.synchronizedList(new ArrayList<String>());
		// Records each request as path?query and answers 200 with no body (length -1).
		HttpHandler answer = exchange -> {
			received.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery());
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		};
		// Port 0 lets the system pick a free port.
		HttpServer peer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		peer.createContext("/", answer);
		peer.start();
		String localIP = InetAddress.getLocalHost().getHostAddress();
		HttpServer near = HttpServer.create(new InetSocketAddress(localIP + "0", 0), 0);
		near.createContext("/", answer);
		near.start();
		// The socket accepts connections into its backlog of 50 but is never read, so a request
		// sent to it gets no answer.
		ServerSocket stalled = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		// The cluster switch and peer list are static, so both are saved and restored in finally.
		boolean enabled = ConfigHolder.CACHING_CLUSTER_ENABLED;
		String peers = ConfigHolder.CACHING_CLUSTER_LIST;
		try {
			ConfigHolder.CACHING_CLUSTER_ENABLED = true;
			ConfigHolder.CACHING_CLUSTER_LIST = "http://localhost:" + peer.getAddress().getPort();
			codeCacheService.put("STATUS", "codes");

			codeCacheService.flush("STATUS");
			codeCacheService.flushAll();
			// A single-key flush is sent with the category and key plus type=1, and a full flush
			// with the category alone plus type=2.
			assertEquals(List.of("/cache/flush.json?data=CODE.STATUS&type=1", "/cache/flush.json?data=CODE&type=2"), received);

			// a flush a peer sent is done here alone
			codeCacheService.put("STATUS", "codes");
			// A flush that arrives from a peer runs only here: no request is added, and the same
			// holds for the flushAll made after clustering is switched off, so the count stays at
			// 2.
			assertTrue(osCacheService.cacheBroadcastReceiver("CODE", 2));
			assertNull(codeCacheService.get("STATUS"));
			ConfigHolder.CACHING_CLUSTER_ENABLED = false;
			codeCacheService.flushAll();
			assertEquals(2, received.size());

			// a peer that never answers holds the flush up only for a while, and a peer whose
			// address begins with this server's is still sent to
			ConfigHolder.CACHING_CLUSTER_ENABLED = true;
			// The silent socket comes first in the list, and the near server comes after it.
			ConfigHolder.CACHING_CLUSTER_LIST = "http://localhost:" + stalled.getLocalPort() + ",http://" + localIP + "0:" + near.getAddress().getPort();
			// The flush must finish within 10 seconds despite the silent peer, and the near server
			// must still get its request, making three.
			assertTimeoutPreemptively(Duration.ofSeconds(10), () -> codeCacheService.flushAll());
			assertEquals(3, received.size());
		} finally {
			ConfigHolder.CACHING_CLUSTER_ENABLED = enabled;
			ConfigHolder.CACHING_CLUSTER_LIST = peers;
			peer.stop(0);
			near.stop(0);
			stalled.close();
		}
	}

	/**
	 * The same in-memory store settings as CacheServiceTest uses.
	 */
	private static Properties memory() {
		Properties properties = new Properties();
		properties.setProperty("cache.memory", "true");
		return properties;
	}
}
