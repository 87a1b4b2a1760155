/*
 * Tracks task tokens per key. Each key owns a blocking queue that addToken fills and pollToken
 * drains. Every added token is also indexed by its token string for getToken. Both maps are
 * concurrent, so callers on different threads can share one instance.
 */
package com.amazonaws.stepfunctions.local.runtime;

import com.amazonaws.stepfunctions.local.runtime.exceptions.TokenKeyNotFoundException;
import com.amazonaws.stepfunctions.local.runtime.exceptions.TokenNotFoundException;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TokenManager {

    private final Map<String, BlockingQueue<Token>> tokenQueues = new ConcurrentHashMap<>();
    private final Map<String, Token> tokens = new ConcurrentHashMap<>();
    private static final int DEFAULT_POLLING_TIMEOUT = 60;

    @Inject
    public TokenManager() {
    }

    /**
     * putIfAbsent keeps an existing queue and its pending tokens, so registering a key twice does
     * no harm.
     */
    public void register(String key) {
        tokenQueues.putIfAbsent(key, new LinkedBlockingQueue<>());
    }

    /**
     * Pending tokens in the removed queue are dropped, but their entries in tokens stay, so
     * getToken still finds them.
     */
    public void unregister(String key) {
        tokenQueues.remove(key);
    }

    public void addToken(Token token) {
        tokens.put(token.getTokenString(), token);
        // computeIfAbsent creates the queue when it is missing, so a token can be added before its
        // key is registered.
        tokenQueues.computeIfAbsent(token.getKey(), key -> new LinkedBlockingQueue<>()).add(token);
    }

    public Token generateToken(String key, String input) {
        return Token.builder()
                .input(input)
                .key(key)
                .tokenString(UUID.randomUUID().toString())
                .build();
    }

    public Token generateToken(String key) {
        return Token.builder()
                .input(null)
                .key(key)
                .tokenString(UUID.randomUUID().toString())
                .build();
    }

    public Token pollToken(String key) throws TokenKeyNotFoundException {
        return pollToken(key, DEFAULT_POLLING_TIMEOUT);
    }

    /**
     * timeout is in seconds. The method returns null when no token arrives in time, and also when
     * interrupted. In that case it restores the interrupt flag so callers can still see it.
     */
    public Token pollToken(String key, int timeout) throws TokenKeyNotFoundException {
        BlockingQueue<Token> tokenQueue = tokenQueues.get(key);
        Token token = null;

        if (tokenQueue == null) {
            throw new TokenKeyNotFoundException(String.format(
                    "Key %s is not registered.", key));
        }

        try {
            token = tokenQueue.poll(timeout, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Log.error("Interrupted while polling for token in GetActivityTask", e);
            Thread.currentThread().interrupt();
        }
        return token;
    }

    /**
     * Nothing in this class removes entries from tokens, so a token stays findable after it has
     * been polled.
     */
    public Token getToken(String id) throws TokenNotFoundException {
        if (tokens.containsKey(id)) {
            return tokens.get(id);
        } else {
            throw new TokenNotFoundException(String.format(
                    "Token %s does not exist.", id));
        }
    }
}
