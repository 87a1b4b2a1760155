/*
 * Handles a heartbeat for a running task. The task token is resolved through the token manager,
 * and the heartbeat timer registered under the token's string is refreshed through the timer
 * manager. An unknown token becomes an invalid-token HTTP error. A known token whose heartbeat
 * entry is missing or already expired becomes a timed-out error carrying the token's key. Unlike
 * the success and failure handlers, nothing in the request is validated before the lookup.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.services.stepfunctions.model.SendTaskHeartbeatRequest;
import com.amazonaws.services.stepfunctions.model.SendTaskHeartbeatResult;
import com.amazonaws.stepfunctions.local.http.HttpError;
import com.amazonaws.stepfunctions.local.repo.ActivityRepo;
import com.amazonaws.stepfunctions.local.repo.TimerManager;
import com.amazonaws.stepfunctions.local.runtime.Token;
import com.amazonaws.stepfunctions.local.runtime.TokenManager;
import com.amazonaws.stepfunctions.local.runtime.exceptions.HeartbeatNotFoundException;
import com.amazonaws.stepfunctions.local.runtime.exceptions.HeartbeatTimedOutException;
import com.amazonaws.stepfunctions.local.runtime.exceptions.TokenNotFoundException;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SendTaskHeartbeat extends Handler<SendTaskHeartbeatRequest, SendTaskHeartbeatResult> {
    private final ActivityRepo activityRepo;
    /**
     * Timer manager held under a heartbeat name; the only call made on it here is the heartbeat
     * refresh.
     */
    private final TimerManager heartbeatRepo;
    private final TokenManager tokenManager;

    @Inject
    public SendTaskHeartbeat(ActivityRepo activityRepo, TimerManager heartbeatRepo, TokenManager tokenManager) {
        super(SendTaskHeartbeatRequest.class, SendTaskHeartbeatResult.class);
        this.activityRepo = activityRepo;
        this.heartbeatRepo = heartbeatRepo;
        this.tokenManager = tokenManager;
    }

    @Override
    public SendTaskHeartbeatResult handle(SendTaskHeartbeatRequest input) {
        Token token = null;
        try {
            token = tokenManager.getToken(input.getTaskToken());
        } catch (TokenNotFoundException e) {
            throw HttpError.invalidToken(input.getTaskToken());
        }

        try {
            // A refresh that throws nothing counts as accepted, and the empty result tells the
            // caller so.
            heartbeatRepo.updateHeartbeat(token.getTokenString());
        } catch (HeartbeatNotFoundException | HeartbeatTimedOutException e) {
            // The token is known, but its heartbeat is missing or expired
            throw HttpError.taskTimedOut(token.getKey());
        }

        return new SendTaskHeartbeatResult();
    }

    @Override
    public String operationName() {
        // The simple class name, SendTaskHeartbeat, is the name this operation reports.
        return SendTaskHeartbeat.class.getSimpleName();
    }
}
