/*
 * Lists the executions of one standard state machine. It validates the ARN, rejects unknown
 * machines and EXPRESS machines, then loads that machine's executions from the execution repo.
 * Each execution becomes a list item. Items are sorted newest first, by start date while running
 * and by stop date otherwise. They are then filtered by the optional status filter and cut to one
 * page by the numeric next token offset. The returned token is judged against the number of
 * executions that pass the filter, not the raw total.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.services.stepfunctions.model.ExecutionListItem;
import com.amazonaws.services.stepfunctions.model.ExecutionStatus;
import com.amazonaws.services.stepfunctions.model.ListExecutionsRequest;
import com.amazonaws.services.stepfunctions.model.ListExecutionsResult;
import com.amazonaws.services.stepfunctions.model.StateMachineType;
import com.amazonaws.stepfunctions.local.http.HttpError;
import com.amazonaws.stepfunctions.local.http.Validation;
import com.amazonaws.stepfunctions.local.model.ExecutionModel;
import com.amazonaws.stepfunctions.local.model.StateMachineModel;
import com.amazonaws.stepfunctions.local.repo.ExecutionRepo;
import com.amazonaws.stepfunctions.local.repo.StateMachineRepo;

import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ListExecutions extends Handler<ListExecutionsRequest, ListExecutionsResult> {

    private final ExecutionRepo executionRepo;
    private final StateMachineRepo stateMachineRepo;

    @Inject
    public ListExecutions(ExecutionRepo executionRepo, StateMachineRepo stateMachineRepo) {
        super(ListExecutionsRequest.class, ListExecutionsResult.class);
        this.executionRepo = executionRepo;
        this.stateMachineRepo = stateMachineRepo;
    }

    @Override
    public ListExecutionsResult handle(ListExecutionsRequest input) {
        String stateMachineArn = input.getStateMachineArn();
        Validation.validateStateMachineArn(stateMachineArn);
        StateMachineModel stateMachineModel = stateMachineRepo.getStateMachine(stateMachineArn);
        if (stateMachineModel == null) {
            throw HttpError.stateMachineDoesNotExist(stateMachineArn);
        }
        // The stored type is compared with the enum name as a string, so a machine typed EXPRESS
        // gets an invalid-parameter error instead of a list.
        if (StateMachineType.EXPRESS.name().equals(stateMachineModel.getType())) {
            throw HttpError.invalidParameterValue("This operation is not supported by this type of state machine");
        }

        List<ExecutionModel> executions = executionRepo.getExecutionsForStateMachine(stateMachineArn);
        int executionsCount = executions.size();

        String nextToken = input.getNextToken();
        // This validation sees the unfiltered execution count, while the offset itself is applied
        // after filtering.
        Validation.validateNextToken(nextToken, executionsCount);

        // A missing maxResults defaults to 100 before validation.
        int maxResults = input.getMaxResults() == null ? 100 : input.getMaxResults();
        Validation.validateMaxResults(maxResults);

        // Offset into the sorted, filtered sequence; for example token "100" drops the first 100
        // matching items.
        long skip = nextToken == null ? 0 : Long.valueOf(nextToken);
        // The status filter, shared by the page and the count that decides the next token.
        Predicate<String> passesStatusFilter = status -> input.getStatusFilter() == null || input.getStatusFilter().equals(status);

        // Status is stored as its string form, so both the filter and the sort key compare plain
        // strings.
        List<ExecutionListItem> executionItems = executions.stream().map(execution -> {
            ExecutionListItem executionItem = new ExecutionListItem();
            executionItem.setExecutionArn(execution.getExecutionArn());
            executionItem.setName(execution.getName());
            executionItem.setStartDate(execution.getStartDate());
            executionItem.setStateMachineArn(execution.getStateMachineArn());
            executionItem.setStatus(execution.getStatus().toString());
            executionItem.setStopDate(execution.getStopDate());
            return executionItem;
        }).sorted(Comparator.comparing(this::getExecutionListItemSortDate).reversed())
                .filter(executionItem -> passesStatusFilter.test(executionItem.getStatus()))
                .skip(skip).limit(maxResults).collect(Collectors.toList());

        // Example: 7 executions, 3 of them SUCCEEDED, filter SUCCEEDED, maxResults 2, no token.
        // The page holds 2 items, and since 2 < 3 the token is "2". The next call skips 2 and
        // returns the third execution, and 4 >= 3 ends paging.
        long nextResultIndex = skip + maxResults;
        // The same predicate runs over the raw executions, so this count equals the filtered
        // list's length before skip and limit.
        long matchingCount = executions.stream()
                .filter(execution -> passesStatusFilter.test(execution.getStatus().toString()))
                .count();
        // A next token is returned while skip plus maxResults is below the count of executions
        // that pass the status filter.
        nextToken = nextResultIndex >= matchingCount ? null : Long.toString(nextResultIndex);
        return new ListExecutionsResult().withExecutions(executionItems).withNextToken(nextToken);
    }

    @Override
    public String operationName() {
        return ListExecutions.class.getSimpleName();
    }

    /**
     * Running executions sort by start date and all others by stop date, so a finished execution
     * ranks by when it stopped.
     */
    private Date getExecutionListItemSortDate(ExecutionListItem item) {
        return item.getStatus().equals(ExecutionStatus.RUNNING.toString()) ? item.getStartDate() : item.getStopDate();
    }
}
