/*
 * Wraps a Jetty Server listening on the configured port, with HttpRequestHandlers as its only
 * handler. The start, join and stop methods delegate to Jetty through CheckedRunnable.doTry, so
 * none of them declares a checked exception.
 */
package com.amazonaws.stepfunctions.local.http;

import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.util.CheckedRunnable;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.eclipse.jetty.server.Server;

@Singleton
public class HttpServer {
    private final Server server;

    @Inject
    public HttpServer(Config config, HttpRequestHandlers handler) {
        this.server = new Server(config.getPort());
        this.server.setHandler(handler);
    }

    public void start() {
        CheckedRunnable.doTry(server::start);
    }

    public void join() {
        CheckedRunnable.doTry(server::join);
    }

    public void stop() {
        CheckedRunnable.doTry(server::stop);
    }
}
