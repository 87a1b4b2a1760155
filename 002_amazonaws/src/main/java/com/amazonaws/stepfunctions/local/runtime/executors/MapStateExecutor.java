/*
 * Runs a Map state. It reads the array at ItemsPath from the state's effective input and builds
 * one task per element. The tasks run on a thread pool sized from MaxConcurrency, and each one
 * runs the Iterator branch through a StateMachineExecutor. The results are joined in item order
 * into a JSON array, which then passes through ResultSelector and the output filters. Every step
 * records a history event whose previous id points to an earlier event. lastEventId is
 * thread-local, so each iteration follows its own chain while the calling thread follows the
 * state's chain. init seeds that chain and must come before execute.
 */
package com.amazonaws.stepfunctions.local.runtime.executors;

import static com.amazonaws.services.stepfunctions.model.ExecutionStatus.ABORTED;
import static com.amazonaws.services.stepfunctions.model.ExecutionStatus.FAILED;
import static com.amazonaws.services.stepfunctions.model.ExecutionStatus.TIMED_OUT;
import static com.amazonaws.services.stepfunctions.model.HistoryEventType.MapStateExited;

import com.amazonaws.asl.json.InvalidReferencePathException;
import com.amazonaws.services.stepfunctions.model.ExecutionStatus;
import com.amazonaws.services.stepfunctions.model.HistoryEvent;
import com.amazonaws.services.stepfunctions.model.HistoryEventType;
import com.amazonaws.services.stepfunctions.model.LoggingConfiguration;
import com.amazonaws.services.stepfunctions.model.MapIterationEventDetails;
import com.amazonaws.services.stepfunctions.model.MapStateStartedEventDetails;
import com.amazonaws.stepfunctions.local.dagger.SfnLocalComponent;
import com.amazonaws.stepfunctions.local.model.ExecutionModel;
import com.amazonaws.stepfunctions.local.model.definition.states.BranchDefinition;
import com.amazonaws.stepfunctions.local.model.definition.states.MapStateDefinition;
import com.amazonaws.stepfunctions.local.model.definition.states.StateDefinition;
import com.amazonaws.stepfunctions.local.operation.StopExecution;
import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;
import com.amazonaws.stepfunctions.local.repo.StateMachineRepo;
import com.amazonaws.stepfunctions.local.runtime.DataFilter;
import com.amazonaws.stepfunctions.local.runtime.exceptions.AwlParserException;
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionException;
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionTerminatedException;
import com.amazonaws.stepfunctions.local.runtime.executors.StateMachineExecutor.StateResult;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.inject.Inject;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

public class MapStateExecutor extends StateExecutor {
    private final SfnLocalComponent sfnLocalComponent;
    private final ExecutionHistoryRepo executionHistoryRepo;
    private final StateMachineRepo stateMachineRepo;
    private final StopExecution stopExecution;

    /**
     * Turns each iteration input, which is either a raw element or an interpolation result, into
     * the JSON text that the branch executor takes.
     */
    private final ObjectMapper mapper = new ObjectMapper();
    /**
     * Set by init; execute and the iteration tasks read ItemsPath, Parameters, Iterator,
     * MaxConcurrency and the next state from it.
     */
    private MapStateDefinition mapState;

    /**
     * Set to each item's index while its task is built, just before Parameters are interpolated;
     * after three items it is left at 2.
     */
    @Getter @Setter
    private int currentIterationIndex = 0;

    /**
     * Set to each item's element together with currentIterationIndex, and left at the last element
     * once all tasks are built.
     */
    @Getter @Setter
    private JsonNode currentIterationValue = null;

    /** Last recorded event id, kept separately for each worker thread. */
    private ThreadLocal<Long> lastEventId = new ThreadLocal<>();

    /**
     * Only stores the collaborators; the state to run arrives later through init.
     */
    @Inject
    public MapStateExecutor(SfnLocalComponent sfnLocalComponent,
                            ExecutionHistoryRepo executionHistoryRepo,
                            StateMachineRepo stateMachineRepo,
                            StopExecution stopExecution) {
        this.sfnLocalComponent = sfnLocalComponent;
        this.executionHistoryRepo = executionHistoryRepo;
        this.stateMachineRepo = stateMachineRepo;
        this.stopExecution = stopExecution;
    }

    @Override
    public void init(ExecutionModel executionModel,
            StateDefinition stateDefinition,
            String stateName,
            String input,
            long enteredEventId) {
        super.init(executionModel, stateDefinition, stateName, input, enteredEventId);
        // The cast needs a Map state definition; any other definition type throws
        // ClassCastException here.
        mapState = (MapStateDefinition)stateDefinition;
        // Seeds the calling thread's chain with the StateEntered id, so MapStateStarted links back
        // to it.
        lastEventId.set(enteredEventId);
    }

    @Override
    public StateResult execute() {
        String effectiveInput = getEffectiveInput();
        // An ItemsPath that fails to parse or does not resolve becomes a runtime error before any
        // event is recorded.
        JsonNode itemsPathInputs = getItemsPathInputs(effectiveInput);
        // The recorded length is the item count, which is 0 for an empty array.
        recordMapStateStartedEvent(itemsPathInputs.size());

        // Built after MapStateStarted, so every task captures that event's id as its parent.
        Collection<Callable<StateResult>> iteratorExecutions = getIteratorExecutions(effectiveInput, itemsPathInputs);

        // A new pool for each run of the state; the finally block shuts it down whichever way
        // execute ends.
        ExecutorService executorService = getThreadPool(mapState);
        try {
            // invokeAll blocks until every task has returned or thrown, so no iteration is still
            // running during the loop below, and the futures keep the item order.
            List<Future<StateResult>> futures = executorService.invokeAll(iteratorExecutions);
            List<String> results = new ArrayList<>(futures.size());
            // Read only after all iterations have ended, so this is the newest id in the
            // execution's history, and the closing Map event chains to it.
            long lastIterationEventId = executionHistoryRepo.getCurrentEventId(executionModel.getExecutionArn());
            // Futures are checked in item order. The first FAILED, TIMED_OUT or ABORTED item
            // decides the outcome, even if a later item finished earlier.
            for (Future<StateResult> future : futures) {
                try {
                    // The future is already done, so get returns at once or throws the task's
                    // exception.
                    StateResult iteratorResult = future.get();
                    // A timed-out iteration takes the same path as a failed one, and exitOnFailure
                    // reports status FAILED with that iteration's error.
                    if (iteratorResult.getExecutionStatus() == FAILED || iteratorResult.getExecutionStatus() == TIMED_OUT) {
                        return exitOnFailure(iteratorResult, lastIterationEventId);
                    } else if (iteratorResult.getExecutionStatus() == ABORTED) {
                        return exitOnAborted(iteratorResult, lastIterationEventId);
                    }
                    // Results are kept as raw JSON text so they can be joined without parsing
                    // again.
                    results.add(iteratorResult.getResult());
                } catch (InterruptedException e) {
                    throw new ExecutionTerminatedException(String.format("The execution of %s state has been interrupted.",
                            stateName));
                } catch (java.util.concurrent.ExecutionException e) {
                    // Wraps anything thrown inside a task, such as a JSON serialization error, as
                    // a runtime error.
                    throw ExecutionException.runtimeError(e.getMessage());
                }
            }

            // For example, iteration results 1 and {"a":2} become [1,{"a":2}]; with no items the
            // result is [].
            String result = getMapStateStringResult(results);
            String effectiveResult = getEffectiveResult(result, mapState.getResultSelector());
            String effectiveOutput = getEffectiveOutput(effectiveResult);
            // MapStateSucceeded chains to the newest iteration event; exitOnSuccess then chains
            // MapStateExited to it through the thread-local value set here.
            recordMapStateSucceededEvent(lastIterationEventId);
            return exitOnSuccess(effectiveOutput);
        } catch (InterruptedException e) {
            throw new ExecutionTerminatedException(String.format("The execution of %s state has been interrupted.",
                    stateName));
        }  finally {
            // Only stops the pool from taking new work; when invokeAll has returned, every task
            // has already finished.
            executorService.shutdown();
        }
    }

    /**
     * One item's run of the Iterator branch. Lombok generates a constructor that takes the final
     * fields in declaration order: index, state name, input, parent event id.
     */
    @RequiredArgsConstructor
    private final class IteratorExecution implements Callable<StateResult> {
        private final int index;
        private final String stateName;
        private final Object input;
        private final long mapStateStartedEventId;

        @Override
        public StateResult call() {
            // Runs on a pool thread, so this also seeds that thread's lastEventId with the
            // MapIterationStarted id, which the init call below reads as the branch's parent.
            recordMapIterationStartedEvent(index, mapStateStartedEventId, stateName);
            // A state machine executor is requested from the component for each item.
            StateMachineExecutor stateMachineExecutor = sfnLocalComponent.stateMachineExecutor();
            BranchDefinition branch = mapState.getIterator();
            try {
                // The branch starts at the Iterator's StartAt state and gets this item's input as
                // JSON text.
                stateMachineExecutor.init(executionModel, mapper.writeValueAsString(input),
                        branch.getStartAt(), branch.getStates(), lastEventId.get());
            } catch (JsonProcessingException e) {
                throw ExecutionException.runtimeError(e.getMessage());
            }
            StateResult stateResult = stateMachineExecutor.execute();
            // The branch's last event becomes the parent of this iteration's closing event.
            final long iteratorEventId = stateResult.getLastEventId();
            // The closing event is chosen by status: FAILED or TIMED_OUT gives MapIterationFailed,
            // ABORTED gives MapIterationAborted, and any other status gives MapIterationSucceeded.
            if (stateResult.getExecutionStatus() == FAILED
                    || stateResult.getExecutionStatus() == TIMED_OUT) {
                recordMapIterationFailedEvent(index, iteratorEventId, stateName);
            } else if (stateResult.getExecutionStatus() == ABORTED) {
                recordMapIterationAbortedEvent(index, iteratorEventId, stateName);
            } else {
                recordMapIterationSucceededEvent(index, iteratorEventId, stateName);
            }
            return stateResult;
        }
    }

    /**
     * Builds one task per element in index order; nothing runs here. Items [10,20] with no
     * Parameters give two tasks with inputs 10 and 20; with Parameters, each task's input comes
     * from interpolating the template against the whole effective input.
     */
    private Collection<Callable<StateResult>> getIteratorExecutions(final String effectiveInput,
            final JsonNode itemsPathInputs) {
        Collection<Callable<StateResult>> iteratorExecutions = new ArrayList<>();
        for (int index = 0; index < itemsPathInputs.size(); index++) {
            final JsonNode iterationInput = itemsPathInputs.get(index);
            setCurrentIterationIndex(index);
            setCurrentIterationValue(iterationInput);
            final JsonNode parameters = mapState.getParameters();
            final Object effectiveIterationInput = parameters == null ? iterationInput :
                    getEffectiveIterationInput(effectiveInput, parameters);
            // On the calling thread lastEventId still holds the MapStateStarted id, and every task
            // captures it.
            iteratorExecutions.add(new IteratorExecution(index, stateName, effectiveIterationInput, lastEventId.get()));
        }
        return iteratorExecutions;
    }

    private JsonNode getItemsPathInputs(String effectiveInput) {
        try {
            // Fails unless ItemsPath resolves, through the execution context, to an array node.
            return DataFilter.getArrayNodeAtReferencePath(effectiveInput,
                    getExecutionContextStringSupplier(), mapState.getItemsPath());
        } catch (AwlParserException | InvalidReferencePathException e) {
            throw ExecutionException.runtimeError(e.getMessage());
        }
    }

    private Object getEffectiveIterationInput(final String effectiveInput, final JsonNode parameters) {
        // Resolves the Parameters template against the state's effective input and the execution
        // context suppliers.
        return DataFilter.interpolate(parameters, effectiveInput,
                getExecutionContextJsonNodeSupplier(), getExecutionContextStringSupplier());
    }

    private ExecutorService getThreadPool(MapStateDefinition mapStateDefinition) {
        try {
            // MaxConcurrency 5 gives a fixed pool of 5 threads, so at most 5 iterations run at
            // once.
            int maxConcurrency = Math.toIntExact(mapStateDefinition.getMaxConcurrency());
            // Zero means no limit: a cached pool grows one thread per waiting task.
            return maxConcurrency == 0 ? Executors.newCachedThreadPool() : Executors.newFixedThreadPool(maxConcurrency);
        } catch (ArithmeticException e) {
            // A MaxConcurrency outside the int range makes toIntExact throw, and it is treated
            // like 0.
            return Executors.newCachedThreadPool();
        }
    }

    private String getMapStateStringResult(List<String> results) {
        // The elements are pasted in as they are; each one must already be valid JSON for the
        // array to parse.
        return "[" + String.join(",", results) + "]";
    }

    private void recordMapStateStartedEvent(int length) {
        // Chains to the StateEntered id that init placed in the calling thread's lastEventId.
        long currentEventId = executionHistoryRepo.addEvent(getExecutionArn(), new HistoryEvent()
                .withType(HistoryEventType.MapStateStarted)
                .withMapStateStartedEventDetails(new MapStateStartedEventDetails()
                        .withLength(length))
                .withPreviousEventId(lastEventId.get()));
        lastEventId.set(currentEventId);
    }

    private void recordMapStateSucceededEvent(long lastIterationEventId) {
        // The parent is passed in, not read from the thread-local value, so it can be an event
        // recorded by another thread.
        long currentEventId = executionHistoryRepo.addEvent(getExecutionArn(), new HistoryEvent()
                .withType(HistoryEventType.MapStateSucceeded)
                .withPreviousEventId(lastIterationEventId));
        lastEventId.set(currentEventId);
    }

    private StateResult exitOnFailure(StateResult result, long lastIterationEventId) {
        // Chains to the newest history event instead of the failing iteration's own events.
        long currentEventId = executionHistoryRepo.addEvent(getExecutionArn(), new HistoryEvent()
                .withType(HistoryEventType.MapStateFailed)
                .withPreviousEventId(lastIterationEventId));
        lastEventId.set(currentEventId);
        // The returned status is FAILED whether the iteration failed or timed out.
        return StateResult.builder()
                .executionStatus(ExecutionStatus.FAILED)
                .lastEventId(lastEventId.get())
                .error(result.getError())
                .build();
    }

    private StateResult exitOnAborted(StateResult result, long lastIterationEventId) {
        // Chains to the newest history event and carries the aborted iteration's error.
        long currentEventId = executionHistoryRepo.addEvent(getExecutionArn(), new HistoryEvent()
                .withType(HistoryEventType.MapStateAborted)
                .withPreviousEventId(lastIterationEventId));
        lastEventId.set(currentEventId);
        return StateResult.builder()
                .executionStatus(ExecutionStatus.ABORTED)
                .lastEventId(lastEventId.get())
                .error(result.getError())
                .build();
    }

    private StateResult exitOnSuccess(String output) {
        // With no state machine model, the exited event is recorded with a null logging
        // configuration.
        LoggingConfiguration loggingConfiguration = executionModel.getStateMachineModel() == null ? null :
                executionModel.getStateMachineModel().getLoggingConfiguration();
        // Chains MapStateExited to MapStateSucceeded, which recordMapStateSucceededEvent stored on
        // this same thread.
        long currentEventId = executionHistoryRepo.addStateExitedEvent(
                getExecutionArn(), lastEventId.get(), MapStateExited, output, stateName, loggingConfiguration);
        lastEventId.set(currentEventId);
        return StateResult.builder()
                .executionStatus(ExecutionStatus.SUCCEEDED)
                .result(output)
                .nextState(mapState.getNextState())
                .lastEventId(lastEventId.get())
                .build();
    }

    private void recordMapIterationStartedEvent(int index, long mapStateStartedEventId, String stateName) {
        // The parent is the MapStateStarted id that the task captured, so every iteration starts
        // from the same event.
        long currentEventId = executionHistoryRepo.addEvent(getExecutionArn(), new HistoryEvent()
                .withType(HistoryEventType.MapIterationStarted)
                .withPreviousEventId(mapStateStartedEventId)
                .withMapIterationStartedEventDetails(new MapIterationEventDetails()
                        .withIndex(index)
                        .withName(stateName)));
        lastEventId.set(currentEventId);
    }

    private void recordMapIterationSucceededEvent(int index, long iteratorEventId, String stateName) {
        // The parent is the last event of the iteration's branch run.
        long currentEventId = executionHistoryRepo.addEvent(getExecutionArn(), new HistoryEvent()
                .withType(HistoryEventType.MapIterationSucceeded)
                .withPreviousEventId(iteratorEventId)
                .withMapIterationSucceededEventDetails(new MapIterationEventDetails()
                        .withIndex(index)
                        .withName(stateName)));
        lastEventId.set(currentEventId);
    }

    private void recordMapIterationFailedEvent(int index, long iteratorEventId, String stateName) {
        // Recorded for both failed and timed-out iterations.
        long currentEventId = executionHistoryRepo.addEvent(getExecutionArn(), new HistoryEvent()
                .withType(HistoryEventType.MapIterationFailed)
                .withPreviousEventId(iteratorEventId)
                .withMapIterationFailedEventDetails(new MapIterationEventDetails()
                        .withIndex(index)
                        .withName(stateName)));
        lastEventId.set(currentEventId);
    }

    private void recordMapIterationAbortedEvent(int index, long iteratorEventId, String stateName) {
        // Recorded when the branch run returns ABORTED.
        long currentEventId = executionHistoryRepo.addEvent(getExecutionArn(), new HistoryEvent()
                .withType(HistoryEventType.MapIterationAborted)
                .withPreviousEventId(iteratorEventId)
                .withMapIterationAbortedEventDetails(new MapIterationEventDetails()
                        .withIndex(index)
                        .withName(stateName)));
        lastEventId.set(currentEventId);
    }
}
