/*
 * Starts and runs the local service process. main builds the dependency component, parses the
 * command-line arguments into Config, requests credentials, logs the port, account and region,
 * starts the HTTP server and then joins it. Config, request handlers, credentials and the server
 * are each fetched from the component on first use and cached in a field, so later calls reuse the
 * same instance. handle sends a request object to the handler registered for its runtime class.
 */
package com.amazonaws.stepfunctions.local;

import com.amazonaws.stepfunctions.local.dagger.DaggerSfnLocalComponent;
import com.amazonaws.stepfunctions.local.dagger.SfnLocalComponent;
import com.amazonaws.stepfunctions.local.http.HttpError;
import com.amazonaws.stepfunctions.local.http.HttpServer;
import com.amazonaws.stepfunctions.local.http.RequestHandlers;
import com.amazonaws.stepfunctions.local.operation.Handler;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.CredentialProvider;
import com.amazonaws.stepfunctions.local.runtime.Log;
import com.amazonaws.stepfunctions.local.runtime.exceptions.InterruptiveArgsException;
import com.amazonaws.stepfunctions.local.runtime.exceptions.InvalidArgsException;

public class StepFunctionsLocal {

    private Config config;
    private RequestHandlers handlers;
    private CredentialProvider credentialProvider;
    private SfnLocalComponent component;
    private HttpServer server;

    public StepFunctionsLocal() {
        this.component = DaggerSfnLocalComponent.create();
    }

    public StepFunctionsLocal(SfnLocalComponent component) {
        this.component = component;
    }

    public static void main(String[] args) {
        StepFunctionsLocal local = new StepFunctionsLocal();
        try {
            local.start(args);
        } catch (InterruptiveArgsException e) {
            return;
        } catch (InvalidArgsException e) {
            // Invalid arguments are logged and the process exits with status 1 before any server
            // exists.
            Log.error(e.getMessage());
            System.exit(1);
        }
        local.join();
    }

    public Config config() {
        if (this.config == null) {
            this.config = component.config();
        }
        return this.config;
    }

    private RequestHandlers handlers() {
        if (this.handlers == null) {
            this.handlers = component.requestHandlers();
        }
        return this.handlers;
    }

    private CredentialProvider credential() {
        if (this.credentialProvider == null) {
            this.credentialProvider = component.credentialProvider();
        }
        return this.credentialProvider;
    }

    private HttpServer server() {
        if (this.server == null) {
            this.server = component.httpServer();
        }
        return this.server;
    }

    public void start(final String[] args) throws InvalidArgsException, InterruptiveArgsException {
        // Arguments are parsed first so that the port, account and region logged by start() come
        // from them. A parse exception skips startup entirely.
        config().parseArgs(args);
        this.start();
    }

    public void start() {
        // Credentials are requested before the server starts, so any exception thrown here stops
        // startup before the server is created.
        this.credential().getCredentials();
        Log.info("Starting server on port %d with account %s, region %s",
                   config().getPort(), config().getAccount(), config().getRegion());
        this.server().start();
    }

    public Object handle(Object request) {
        // The handler is looked up by request.getClass(), so a null request throws
        // NullPointerException here. A class with no handler becomes an unsupported-operation HTTP
        // error that carries the class's simple name.
        Handler handler = handlers().getHandlerByRequestType(request.getClass());
        if (handler == null) {
            throw HttpError.unsupportedOperation(request.getClass().getSimpleName());
        }

        return handler.handle(request);
    }

    public void join() {
        this.server().join();
    }

    /**
     * server() builds the server if it does not exist yet, so calling stop before start creates a
     * server only to stop it.
     */
    public void stop() {
        this.server().stop();
    }
}
