/*
 * Runs timeouts and heartbeats from a single polling loop that the constructor submits to the
 * injected executor. Each registration stores a context holding its callback, an interval in
 * seconds and an expiry time. Once a second the loop fires the callback of every context whose
 * expiry has passed and removes it. Heartbeats can be renewed to push their expiry back. A fired
 * heartbeat's id is recorded in expiredHeartbeats, which updateHeartbeat checks before renewing.
 * Timers and heartbeats share one map, so one remove path serves both.
 */
package com.amazonaws.stepfunctions.local.repo;

import com.amazonaws.annotation.ThreadSafe;
import com.amazonaws.stepfunctions.local.runtime.Log;
import com.amazonaws.stepfunctions.local.runtime.exceptions.HeartbeatNotFoundException;
import com.amazonaws.stepfunctions.local.runtime.exceptions.HeartbeatTimedOutException;
import com.amazonaws.stepfunctions.local.runtime.executors.Timer;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * A set of callback hookups for timers and heartbeats, checked once per second by a background task.
 */
@Singleton
@ThreadSafe
public class TimerManager {
    /**
     * Pause between polling passes; a callback can fire up to about this long after its expiry.
     */
    private static final long HEARTBEAT_INTERVAL_MILLIS = 1000;

    /**
     * The interval is in seconds. Both constructors call renew, so a new context starts counting
     * down at once.
     */
    private class TimerContext {
        public final Timer callback;
        public final long interval;
        /**
         * True for heartbeats and false for timers; only repeatable contexts are added to
         * expiredHeartbeats when they fire.
         */
        public final boolean repeatable;
        public LocalDateTime expiryTime;
        public TimerContext(Timer callback, long interval) {
            this.callback = callback;
            this.interval = interval;
            this.repeatable = true;
            renew();
        }

        public TimerContext(Timer callback, long interval, boolean repeatable) {
            this.callback = callback;
            this.interval = interval;
            this.repeatable = repeatable;
            renew();
        }

        public void renew() {
            this.expiryTime = LocalDateTime.now().plus(interval, ChronoUnit.SECONDS);
        }
    }

    private final Map<String, TimerContext> timers;
    private final Set<String> expiredHeartbeats;

    private final ExecutorService executorService;

    @Inject
    public TimerManager(ExecutorService executorService) {
        this.timers = new HashMap<>();
        this.expiredHeartbeats = new HashSet<>();
        this.executorService = executorService;
        // Starts the polling loop at construction, so it holds one executor thread until it is
        // interrupted.
        this.executorService.submit(this::heartbeat);
    }

    public void registerHeartbeat(String id, Timer heartbeat, long interval) {
        synchronized (timers) {
            // Registering an id that is already present replaces its context and restarts the
            // countdown.
            TimerContext heartbeatContext = new TimerContext(heartbeat, interval);
            timers.put(id, heartbeatContext);
        }
    }

    public String registerTimer(Timer timer, long timeoutSeconds) {
        // A random UUID gives each timer its own key; callers need the returned id to cancel it
        // through unregisterTimeout.
        String timeoutId = UUID.randomUUID().toString();
        synchronized (timers) {
            TimerContext timerContext = new TimerContext(timer, timeoutSeconds,false);
            timers.put(timeoutId, timerContext);
        }
        return timeoutId;
    }

    public void unregisterHeartbeat(String id) {
        synchronized (timers) {
            timers.remove(id);
        }
    }

    public void unregisterTimeout(String id) {
        // Timers and heartbeats live in the same map, so removing by id works for either.
        unregisterHeartbeat(id);
    }

    private TimerContext getHeartbeat(String id) {
        synchronized (timers) {
            return timers.get(id);
        }
    }

    public void updateHeartbeat(String id) throws HeartbeatNotFoundException, HeartbeatTimedOutException {
        TimerContext heartbeat = getHeartbeat(id);
        if (heartbeat == null) {
            throw new HeartbeatNotFoundException();
        }
        synchronized (expiredHeartbeats) {
            // Only expiredHeartbeats is locked here, not nested inside the timers lock. The
            // polling loop takes timers first and expiredHeartbeats second, and no path takes them
            // in the opposite order, which keeps the two locks from deadlocking.
            if (expiredHeartbeats.contains(id)) {
                throw new HeartbeatTimedOutException();
            }
        }
        // Pushes expiry to now plus interval. Example: with interval 10, a renewal at 12:00:00
        // moves expiry to 12:00:10. Renewed under the lock that the polling loop holds while it
        // reads the expiry.
        synchronized (timers) {
            heartbeat.renew();
        }
    }

    private void heartbeat() {
        try {
            while(true) {
                synchronized (timers) {
                    LocalDateTime now = LocalDateTime.now();
                    Iterator<String> it = timers.keySet().iterator();
                    while (it.hasNext()) {
                        String id = it.next();
                        TimerContext context = timers.get(id);
                        // The comparison is strictly before, so an expiry equal to now waits for a
                        // later pass. Example: interval 5 registered at 12:00:00.3 expires at
                        // 12:00:05.3 and fires on the first pass after that.
                        if (context.expiryTime.isBefore(now)) {
                            // The callback runs while timers is locked, so registrations and
                            // renewals wait until it returns.
                            context.callback.onTimerExpired();
                            if (context.repeatable) {
                                synchronized (expiredHeartbeats) {
                                    expiredHeartbeats.add(id);
                                }
                            }
                            // Removing through the iterator keeps the HashMap iteration valid;
                            // calling timers.remove here would throw
                            // ConcurrentModificationException.
                            it.remove();
                        }
                    }
                }
                Thread.sleep(HEARTBEAT_INTERVAL_MILLIS);
            }
        } catch (InterruptedException ie) {
            // An interrupt during the sleep ends the loop for good, and no registered callback
            // fires after that.
            Log.error("Heartbeats stopped for all.");
        }
    }
}
