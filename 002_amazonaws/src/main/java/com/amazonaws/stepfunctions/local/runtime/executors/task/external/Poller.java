package com.amazonaws.stepfunctions.local.runtime.executors.task.external;

import com.amazonaws.states.connectors.ServiceError;

/**
 * Poll the result of an {@link AsyncServiceAPI} with respect to its custom policy.
 */
public interface Poller {

    /**
     * Reached through pullResult only after the context's request and result types match.
     */
    AsyncAPIResult poll(AsyncAPIContext context) throws ServiceError;

}
