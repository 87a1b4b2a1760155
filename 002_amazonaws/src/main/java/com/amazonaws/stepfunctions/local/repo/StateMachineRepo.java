/*
 * Holds state machine models in memory in a HashMap keyed by state machine ARN. Every operation
 * synchronizes on that map, so reads and writes never interleave. Create stores a model, update
 * rebuilds it field by field, delete drops it, and get and list read the current entries.
 */
package com.amazonaws.stepfunctions.local.repo;

import com.amazonaws.stepfunctions.local.model.StateMachineModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.concurrent.ThreadSafe;
import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * In-memory state machine table.
 */

@Singleton
@ThreadSafe
public class StateMachineRepo {
    private final Map<String, StateMachineModel> stateMachines;

    @Inject
    public StateMachineRepo() {
        this.stateMachines = new HashMap<>();
    }

    /**
     * Keeps the first model stored for an ARN: a later create with the same ARN is ignored without
     * error.
     */
    public void createStateMachine(StateMachineModel model) {
        synchronized (stateMachines) {
            if (!stateMachines.containsKey(model.getStateMachineArn())) {
                stateMachines.put(model.getStateMachineArn(), model);
            }
        }
    }

    public StateMachineModel getStateMachine(final String arn) {
        synchronized (stateMachines) {
            return stateMachines.get(arn);
        }
    }

    /**
     * Copies the values into a new list under the lock, so callers can iterate it while other
     * threads change the map; order follows the HashMap.
     */
    public List<StateMachineModel> getStateMachines() {
        synchronized (stateMachines) {
            return new ArrayList<>(stateMachines.values());
        }
    }

    /**
     * Requires an entry for the ARN to exist already. The stored model is rebuilt with definition,
     * role ARN, status and logging configuration from the argument and an update date of now; all
     * other fields keep their stored values.
     */
    public void updateStateMachine(StateMachineModel model) {
        synchronized (stateMachines) {
            final String arn = model.getStateMachineArn();
            StateMachineModel curModel = stateMachines.get(arn);
            stateMachines.put(arn,curModel.toBuilder()
                    .definition(model.getDefinition())
                    .roleArn(model.getRoleArn())
                    .updateDate(new Date())
                    .status(model.getStatus())
                    .loggingConfiguration(model.getLoggingConfiguration())
                    .build());
        }
    }

    public void deleteStateMachine(final String arn) {
        synchronized (stateMachines) {
            stateMachines.remove(arn);
        }
    }
}
