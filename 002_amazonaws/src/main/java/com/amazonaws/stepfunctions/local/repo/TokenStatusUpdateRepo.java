/*
 * Maps task tokens to status listeners and forwards started, success and failure reports to the
 * listener registered for a token. The map is guarded by synchronizing on itself. Each update
 * looks the listener up under the lock, calls it after releasing the lock, and throws
 * TokenNotFoundException for an unknown token.
 */
package com.amazonaws.stepfunctions.local.repo;

import com.amazonaws.annotation.ThreadSafe;
import com.amazonaws.stepfunctions.local.runtime.exceptions.TokenNotFoundException;
import com.amazonaws.stepfunctions.local.runtime.executors.TokenStatusUpdate;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Registry of status update listeners, keyed by task token.
 */
@Singleton
@ThreadSafe
public class TokenStatusUpdateRepo {
    private final Map<String, TokenStatusUpdate> tokenUpdateListeners;

    @Inject
    public TokenStatusUpdateRepo() {
        this.tokenUpdateListeners = new HashMap<>();
    }

    public void registerUpdate(String token, TokenStatusUpdate tokenStatusUpdate) {
        synchronized (tokenUpdateListeners) {
            // A second registration for the same token replaces the earlier listener.
            tokenUpdateListeners.put(token, tokenStatusUpdate);
        }
    }

    public void unregisterUpdate(String token) {
        synchronized (tokenUpdateListeners) {
            tokenUpdateListeners.remove(token);
        }
    }

    private TokenStatusUpdate getTokenUpdateListener(String token) {
        synchronized (tokenUpdateListeners) {
            return tokenUpdateListeners.get(token);
        }
    }

    public void updateStarted(final String token, final String worker) throws TokenNotFoundException {
        // The listener is called outside the lock, so a slow listener does not block other tokens.
        // A listener unregistered just after this lookup still receives this call.
        final TokenStatusUpdate listener = getTokenUpdateListener(token);
        if (listener == null) {
            throw new TokenNotFoundException();
        }
        listener.updateStarted(worker);
    }

    public void updateSuccess(final String token, final String output) throws TokenNotFoundException {
        final TokenStatusUpdate listener = getTokenUpdateListener(token);
        if (listener == null) {
            throw new TokenNotFoundException();
        }
        listener.updateSuccess(output);
    }

    public void updateFailure(final String token, final String error, final String cause) throws TokenNotFoundException {
        final TokenStatusUpdate listener = getTokenUpdateListener(token);
        if (listener == null) {
            throw new TokenNotFoundException();
        }
        listener.updateFailure(error, cause);
    }
}
