/*
 * Answers an execution-history request and returns one page of that execution's events. It
 * validates the execution ARN and page size, then loads the events from the history repo. Events
 * are sorted by id, ascending unless reverseOrder is true. The numeric next token then serves as
 * the skip offset, and maxResults as the limit. Each kept event is cloned through the event
 * factory, with execution data included unless the flag is explicitly false. The token handed back
 * is the offset of the following page, or null once that offset reaches the event count.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.services.stepfunctions.model.GetExecutionHistoryRequest;
import com.amazonaws.services.stepfunctions.model.GetExecutionHistoryResult;
import com.amazonaws.services.stepfunctions.model.HistoryEvent;
import com.amazonaws.stepfunctions.local.http.HttpError;
import com.amazonaws.stepfunctions.local.http.Validation;
import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;
import com.amazonaws.stepfunctions.local.runtime.execution.ExecutionHistoryEventFactory;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.lang3.BooleanUtils;

@Singleton
public class GetExecutionHistory extends Handler<GetExecutionHistoryRequest, GetExecutionHistoryResult> {
    private final ExecutionHistoryRepo executionHistoryRepo;

    @Inject
    public GetExecutionHistory(ExecutionHistoryRepo executionHistoryRepo) {
        super(GetExecutionHistoryRequest.class, GetExecutionHistoryResult.class);
        this.executionHistoryRepo = executionHistoryRepo;
    }

    @Override
    public GetExecutionHistoryResult handle(GetExecutionHistoryRequest input) {
        String exeArn = input.getExecutionArn();
        Validation.validateStandardExecutionArn(exeArn);
        // A missing maxResults defaults to 100 before validation, so the validator always sees a
        // concrete number.
        int maxResults = input.getMaxResults() == null ? 100 : input.getMaxResults();
        Validation.validateMaxResults(maxResults);

        List<HistoryEvent> events = executionHistoryRepo.getEvents(exeArn);
        // A null list, not an empty one, signals an unknown execution; an empty list goes on to
        // paging and yields an empty page.
        if (events == null) {
            throw HttpError.executionDoesNotExist(exeArn);
        }

        int eventsCount = events.size();
        String nextToken = input.getNextToken();
        Validation.validateNextToken(nextToken, eventsCount);

        // The token is a plain element offset into the sorted list; for example "100" skips the
        // first 100 events in the chosen order.
        long skip = nextToken == null ? 0 : Long.valueOf(nextToken);
        // isNotFalse treats null as true, so execution data is kept unless the caller explicitly
        // sends false.
        boolean shouldIncludeExecutionData = BooleanUtils.isNotFalse(input.getIncludeExecutionData());

        List<HistoryEvent> processedEvents = events.stream()
                .sorted((input.getReverseOrder() != null && input.getReverseOrder())
                        ? Comparator.comparingLong(HistoryEvent::getId).reversed()
                        : Comparator.comparingLong(HistoryEvent::getId))
                .skip(skip).limit(maxResults)
                .map(event -> ExecutionHistoryEventFactory
                        .createEventCloneAndSetPayloadAndExecutionDataDetails(event, shouldIncludeExecutionData))
                .collect(Collectors.toList());

        // Example: 250 events, maxResults 100, token "200". The call skips 200 and returns the
        // last 50 events. nextResultIndex is 300, which is at least 250, so nextToken is null and
        // paging ends.
        long nextResultIndex = skip + maxResults;
        nextToken = nextResultIndex >= eventsCount ? null : Long.toString(nextResultIndex);

        return new GetExecutionHistoryResult().withEvents(processedEvents).withNextToken(nextToken);
    }

    @Override
    public String operationName() {
        return GetExecutionHistory.class.getSimpleName();
    }
}
