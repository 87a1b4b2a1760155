/*
 * Stops a standard execution by cancelling the future the execution repo holds for it. While that
 * future is still running, it is cancelled with interruption, an aborted event carrying the
 * request's error and cause is added to the history, and the stored execution is rewritten with
 * status ABORTED and a stop date. The returned stop date is read back from the repo in every case,
 * so stopping an execution whose future is already done leaves the repo unchanged and returns
 * whatever stop date it already has.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.services.stepfunctions.model.ExecutionStatus;
import com.amazonaws.services.stepfunctions.model.StopExecutionRequest;
import com.amazonaws.services.stepfunctions.model.StopExecutionResult;
import com.amazonaws.stepfunctions.local.http.HttpError;
import com.amazonaws.stepfunctions.local.http.Validation;
import com.amazonaws.stepfunctions.local.model.ExecutionModel;
import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;
import com.amazonaws.stepfunctions.local.repo.ExecutionRepo;
import com.amazonaws.stepfunctions.local.runtime.Log;

import java.util.Date;
import java.util.concurrent.Future;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class StopExecution extends Handler<StopExecutionRequest, StopExecutionResult> {
    private final ExecutionRepo executionRepo;
    private final ExecutionHistoryRepo executionHistoryRepo;

    @Inject
    public StopExecution(ExecutionRepo executionRepo, ExecutionHistoryRepo executionHistoryRepo) {
        super(StopExecutionRequest.class, StopExecutionResult.class);
        this.executionRepo = executionRepo;
        this.executionHistoryRepo = executionHistoryRepo;
    }

    @Override
    public StopExecutionResult handle(StopExecutionRequest input) {
        Validation.validateError(input.getError());
        Validation.validateErrorCause(input.getCause());
        // Only standard execution ARNs pass; StartExecution stores only standard executions in the
        // repo.
        Validation.validateStandardExecutionArn(input.getExecutionArn());

        Future executionFuture = executionRepo.getExecutionFuture(input.getExecutionArn());
        // A null future means the repo holds no execution under this ARN.
        if (executionFuture == null) {
            throw HttpError.executionDoesNotExist(input.getExecutionArn());
        } else if (!executionFuture.isDone()) {
            // Passing true interrupts the thread running the execution, if there is one, rather
            // than only marking the future cancelled.
            executionFuture.cancel(true);
            try {
                executionHistoryRepo.addExecutionAbortedEvent(input.getExecutionArn(), input.getError(),
                        input.getCause());
                // The current model is re-read after cancelling, so the rebuilt copy keeps all
                // other fields and changes only the status and the stop date.
                ExecutionModel curModel = executionRepo.getExecution(input.getExecutionArn());
                executionRepo.updateExecution(curModel.toBuilder().status(ExecutionStatus.ABORTED).stopDate(new Date())
                        .build());
            } catch (Exception e) {
                // Any exception while recording the abort is logged and swallowed, so the caller
                // still gets a result.
                Log.error("Interrupted while stopping execution: %s", input.getExecutionArn());
            }
        }
        // Reading the stop date from the repo, rather than from the Date created above, makes a
        // repeated stop return the date stored by the first one.
        Date stopDate = executionRepo.getExecution(input.getExecutionArn()).getStopDate();
        return new StopExecutionResult().withStopDate(stopDate);
    }

    @Override
    public String operationName() {
        return StopExecution.class.getSimpleName();
    }

}
