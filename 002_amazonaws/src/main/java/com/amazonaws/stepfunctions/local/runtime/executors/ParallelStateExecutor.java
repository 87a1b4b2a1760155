/*
 * Runs a Parallel state. It records ParallelStateStarted, then submits each branch to the injected
 * executor service as a StateMachineExecutor run on the same filtered input. It polls the futures
 * until all have finished and places each result by branch position, not completion order. The
 * joined JSON array passes through ResultSelector and the output filters and is closed with
 * ParallelStateSucceeded and ParallelStateExited. The first completed branch found with an error
 * cancels the rest and ends the state as FAILED. The inherited lastEventId carries the event chain
 * across these steps, so init must run before execute.
 */
package com.amazonaws.stepfunctions.local.runtime.executors;

import static com.amazonaws.services.stepfunctions.model.HistoryEventType.ParallelStateExited;

import com.amazonaws.services.stepfunctions.model.ExecutionStatus;
import com.amazonaws.services.stepfunctions.model.HistoryEvent;
import com.amazonaws.services.stepfunctions.model.HistoryEventType;
import com.amazonaws.services.stepfunctions.model.LoggingConfiguration;
import com.amazonaws.stepfunctions.local.dagger.SfnLocalComponent;
import com.amazonaws.stepfunctions.local.model.ExecutionModel;
import com.amazonaws.stepfunctions.local.model.definition.states.BranchDefinition;
import com.amazonaws.stepfunctions.local.model.definition.states.ParallelStateDefinition;
import com.amazonaws.stepfunctions.local.model.definition.states.StateDefinition;
import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionException;
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionTerminatedException;
import com.amazonaws.stepfunctions.local.runtime.executors.StateMachineExecutor.StateResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import javax.inject.Inject;

public class ParallelStateExecutor extends StateExecutor {
    private final SfnLocalComponent sfnLocalComponent;
    /**
     * Injected from outside; this class submits branches to it but never shuts it down.
     */
    private final ExecutorService executorService;

    private final ExecutionHistoryRepo executionHistoryRepo;
    private ParallelStateDefinition parallelState;

    @Inject
    public ParallelStateExecutor(SfnLocalComponent sfnLocalComponent,
            ExecutorService executorService,
            ExecutionHistoryRepo executionHistoryRepo) {
        this.sfnLocalComponent = sfnLocalComponent;
        this.executorService = executorService;
        this.executionHistoryRepo = executionHistoryRepo;
    }

    @Override
    public void init(ExecutionModel executionModel,
            StateDefinition stateDefinition,
            String stateName,
            String input,
            long enteredEventId) {
        super.init(executionModel, stateDefinition, stateName, input, enteredEventId);
        // The cast needs a Parallel state definition; any other type throws ClassCastException.
        parallelState = (ParallelStateDefinition) stateDefinition;
    }

    @Override
    public StateResult execute() {
        // Recorded before Parameters are applied, so an input-filter error comes after
        // ParallelStateStarted is already in the history.
        recordParallelStateStartedEvent();
        // Every branch receives this same filtered input string.
        String effectiveInput = getEffectiveInput(parallelState.getParameters());

        List<Future<StateResult>> branchResultFutures = new ArrayList<>();
        // Every branch chains from ParallelStateStarted, whenever its task starts running.
        final long startedEventId = lastEventId;

        // With no branches nothing is submitted, the polling loop is skipped, and the result is
        // [].
        for (BranchDefinition branch : parallelState.getBranches()) {
            Future<StateResult> branchResult =
                    executorService.submit(() -> {
                        StateMachineExecutor stateMachineExecutor = sfnLocalComponent.stateMachineExecutor();
                        stateMachineExecutor.init(executionModel, effectiveInput,
                                branch.getStartAt(), branch.getStates(), startedEventId);
                        return stateMachineExecutor.execute();
                    });
            branchResultFutures.add(branchResult);
        }

        // A fixed copy of the submission order, needed because branchResultFutures shrinks as
        // branches finish; indexOf gives each branch its slot.
        List<Future<StateResult>> branchOrder = new ArrayList<>(branchResultFutures);
        String[] results = new String[branchOrder.size()];
        try {
            // Polls instead of blocking on one future, so an error in any branch is noticed as
            // soon as that branch finishes, whatever its position.
            while (!branchResultFutures.isEmpty()) {
                List<Future<StateResult>> completeBranchFutures = branchResultFutures.stream()
                        .filter(Future::isDone)
                        .collect(Collectors.toList());
                for (Future<StateResult> completeBranch : completeBranchFutures) {
                    StateResult branchResult = completeBranch.get();
                    // Failure is judged by a non-null error, not by status; among branches
                    // finished in the same pass, the earliest submitted is checked first.
                    if (branchResult.getError() != null) {
                        // cancel(true) also interrupts branches that are still running.
                        branchResultFutures.forEach(future -> future.cancel(true));
                        return exitOnFailure(branchResult);
                    }
                    // The last branch handled overwrites this, so ParallelStateSucceeded chains to
                    // that branch's final event.
                    lastEventId = branchResult.getLastEventId();
                    // If branch 1 of [A,B] finishes first, slot 1 is filled first, but the output
                    // is still [a,b].
                    results[branchOrder.indexOf(completeBranch)] = branchResult.getResult();
                }
                branchResultFutures.removeAll(completeBranchFutures);
                // Waits 10 ms between polls so the loop does not spin while branches run.
                Thread.sleep(10);
            }
        } catch (java.util.concurrent.ExecutionException e) {
            // Anything a branch task threw is reported as a runtime error.
            throw ExecutionException.runtimeError(e.getMessage());
        } catch (InterruptedException e) {
            throw new ExecutionTerminatedException(String.format("The execution of %s state has been interrupted.",
                    stateName));
        } finally {
            // Cancels branches left over after a failure or an exception; after a normal finish
            // the list is already empty.
            branchResultFutures.forEach(future -> future.cancel(true));
        }

        recordParallelStateSucceededEvent();
        // Branch results are raw JSON text joined into one array without parsing.
        String result = "[" + String.join(",", results) + "]";
        String effectiveResult = getEffectiveResult(result, parallelState.getResultSelector());
        String effectiveOutput = getEffectiveOutput(effectiveResult);
        return exitOnSuccess(effectiveOutput);
    }

    private void recordParallelStateStartedEvent() {
        lastEventId = executionHistoryRepo.addEvent(getExecutionArn(), new HistoryEvent()
                .withType(HistoryEventType.ParallelStateStarted)
                .withPreviousEventId(lastEventId));
    }

    private void recordParallelStateSucceededEvent() {
        lastEventId = executionHistoryRepo.addEvent(getExecutionArn(), new HistoryEvent()
                .withType(HistoryEventType.ParallelStateSucceeded)
                .withPreviousEventId(lastEventId));
    }

    private StateResult exitOnFailure(StateResult result) {
        // Chains ParallelStateFailed to the failing branch's own last event.
        lastEventId = executionHistoryRepo.addEvent(getExecutionArn(), new HistoryEvent()
                .withType(HistoryEventType.ParallelStateFailed)
                .withPreviousEventId(result.getLastEventId()));
        return StateResult.builder()
                .executionStatus(ExecutionStatus.FAILED)
                .lastEventId(lastEventId)
                .error(result.getError())
                .build();
    }

    private StateResult exitOnSuccess(String output) {
        // With no state machine model, the exited event is recorded with a null logging
        // configuration.
        LoggingConfiguration loggingConfiguration = executionModel.getStateMachineModel() == null ? null :
                executionModel.getStateMachineModel().getLoggingConfiguration();
        // Chains ParallelStateExited to ParallelStateSucceeded and gives the following state its
        // parent id.
        lastEventId = executionHistoryRepo.addStateExitedEvent(
                getExecutionArn(), lastEventId, ParallelStateExited, output, stateName, loggingConfiguration);
        return StateResult.builder()
                .executionStatus(ExecutionStatus.SUCCEEDED)
                .result(output)
                .nextState(parallelState.getNextState())
                .lastEventId(lastEventId)
                .build();
    }
}
