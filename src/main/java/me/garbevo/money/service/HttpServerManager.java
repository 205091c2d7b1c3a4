package me.garbevo.money.service;

import me.garbevo.money.QKApplication;
import me.garbevo.money.lib.util.LogUtils;
import me.garbevo.money.util.WebFileHelper;
import me.garbevo.money.webserver.WebServerManager;

/**
 * The old name of the local web server that serves the H5 site: one WebServerManager for the app,
 * on the default port and route the web view uses when the config names none, with the index of the
 * site that ships (the route's index.html).
 */
public class HttpServerManager {
	private static HttpServerManager instance;
	private final WebServerManager server;

	private HttpServerManager() {
		server = new WebServerManager(QKApplication.getContext(), WebFileHelper.generatePort(), "/megatron/index.html",
				"/megatron", true, status -> LogUtils.d("HttpServerManager", String.valueOf(status)));
	}

	public static synchronized HttpServerManager getInstance() {
		if (instance == null) {
			instance = new HttpServerManager();
		}
		return instance;
	}

	public void startServer() {
		server.start();
	}

	public void stopServer() {
		server.stop();
	}
}
