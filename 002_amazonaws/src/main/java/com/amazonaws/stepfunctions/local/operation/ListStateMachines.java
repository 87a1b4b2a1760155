/*
 * Lists state machines page by page. It reads all machines from the repo and validates the next
 * token against their count. It then defaults and validates maxResults and maps each machine to a
 * list item with ARN, name, type and creation date. The page is the repo's order after skipping
 * the token offset and limiting to maxResults. No sort or filter is applied.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.services.stepfunctions.model.ListStateMachinesRequest;
import com.amazonaws.services.stepfunctions.model.ListStateMachinesResult;
import com.amazonaws.services.stepfunctions.model.StateMachineListItem;
import com.amazonaws.stepfunctions.local.http.Validation;
import com.amazonaws.stepfunctions.local.model.StateMachineModel;
import com.amazonaws.stepfunctions.local.repo.StateMachineRepo;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ListStateMachines extends Handler<ListStateMachinesRequest, ListStateMachinesResult> {

    private final StateMachineRepo stateMachineRepo;

    @Inject
    public ListStateMachines(StateMachineRepo stateMachineRepo) {
        super(ListStateMachinesRequest.class, ListStateMachinesResult.class);
        this.stateMachineRepo = stateMachineRepo;
    }

    @Override
    public ListStateMachinesResult handle(ListStateMachinesRequest input) {
        List<StateMachineModel> stateMachines = stateMachineRepo.getStateMachines();
        int stateMachinesCount = stateMachines.size();

        String nextToken = input.getNextToken();
        // A null token means the first page; otherwise it is checked against the full machine
        // count.
        Validation.validateNextToken(nextToken, stateMachinesCount);

        // Without maxResults the page size is 100.
        int maxResults = input.getMaxResults() == null ? 100 : input.getMaxResults();
        Validation.validateMaxResults(maxResults);

        long skip = nextToken == null ? 0 : Long.valueOf(nextToken);

        // limit short-circuits the stream, so machines after the page are never mapped into items.
        List<StateMachineListItem> stateMachineItems = stateMachines.stream().map(sm -> {
            StateMachineListItem item = new StateMachineListItem();
            item.setStateMachineArn(sm.getStateMachineArn());
            item.setName(sm.getName());
            item.setType(sm.getType());
            item.setCreationDate(sm.getCreationDate());
            return item;
        }).skip(skip).limit(maxResults).collect(Collectors.toList());

        // Example: 3 machines, maxResults 100, no token. All 3 are returned, and 100 >= 3 gives a
        // null token. With maxResults 2 the token would be "2".
        long nextResultIndex = skip + maxResults;
        nextToken = nextResultIndex >= stateMachinesCount ? null : Long.toString(nextResultIndex);
        return new ListStateMachinesResult().withStateMachines(stateMachineItems).withNextToken(nextToken);
    }

    @Override
    public String operationName() {
        return ListStateMachines.class.getSimpleName();
    }
}
