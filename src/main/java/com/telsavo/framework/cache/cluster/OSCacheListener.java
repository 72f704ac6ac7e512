/*
 * Broadcasts local OSCache flush events to the other servers in a configured list by calling each
 * one over HTTP. The inherited broadcasting listener turns flush events into a ClusterNotification
 * and hands it to sendNotification. sendNotification sends the notification's type and data as
 * query parameters, so the receiving server can replay the same flush. Nothing is sent unless
 * clustering is enabled in ConfigHolder.
 */
package com.telsavo.framework.cache.cluster;

import com.opensymphony.oscache.base.Cache;
import com.opensymphony.oscache.base.Config;
import com.opensymphony.oscache.base.FinalizationException;
import com.opensymphony.oscache.base.InitializationException;
import com.opensymphony.oscache.plugins.clustersupport.AbstractBroadcastingListener;
import com.opensymphony.oscache.plugins.clustersupport.ClusterNotification;
import com.telsavo.framework.ConfigHolder;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Oscache clustering을 위한 custom listener
 */
public class OSCacheListener extends AbstractBroadcastingListener {
	private Log logger = LogFactory.getLog(getClass());
	
	@Override
	public synchronized void initialize(Cache cache, Config config) throws InitializationException {
		super.initialize(cache, config);
		logger.info("OSCacheListener initialize...");
	}
	
	public void finialize() throws FinalizationException {
		logger.info("OSCacheListener finialize...");
	}

	@Override
	protected void sendNotification(ClusterNotification message) {
		if (ConfigHolder.CACHING_CLUSTER_ENABLED == true) {
			URL url = null;
			HttpURLConnection httpURLConnection = null;
			
			int type = message.getType();
			Serializable data = message.getData();
			String[] clientAddress = ConfigHolder.CACHING_CLUSTER_LIST.split("[,]");
			for (int i = 0; i < clientAddress.length; i++) {
				String clientUrl = clientAddress[i];
				
				try {
					// An entry whose host equals this machine's IP is skipped so a server does not
					// call itself. A peer written as a host name rather than an IP never matches,
					// so it is always called.
					String localIP = InetAddress.getLocalHost().getHostAddress();
					// get mine address.
					if (new URL(clientUrl.trim()).getHost().equals(localIP)) {
						continue;
					}
					
					clientUrl = clientUrl.trim();
					// String.valueOf turns null data into the text "null", and the data is
					// URL-encoded as UTF-8 before being appended.
					url = new URL(clientUrl + ConfigHolder.CACHING_CLUSTER_CALL_URL + "?data=" + URLEncoder.encode(String.valueOf(data), "UTF-8") + "&type=" + type);
					httpURLConnection = (HttpURLConnection) url.openConnection();
					httpURLConnection.setRequestMethod("GET");
					// One-second connect and read timeouts keep a slow or unreachable peer from
					// holding up the loop for long.
					httpURLConnection.setConnectTimeout(1000);
					httpURLConnection.setReadTimeout(1000);
					httpURLConnection.connect();
					// getResponseCode is what sends the request and waits for the reply.
					logger.info(String.format("Reload URL [%s],Response[%s:%s] :", url.toString(), httpURLConnection.getResponseCode(), httpURLConnection.getResponseMessage()));
				} catch (Exception e) {
					// A failure for one peer is only logged, and the loop goes on to the next
					// peer.
					logger.warn(String.format("Reload URL[%s] Fail!!! :", clientUrl), e);
				} finally {
					if (httpURLConnection != null) {
						httpURLConnection.disconnect();
					}
				}
			}
		}
	}
}
