/*
 * Reads one item from a DynamoDB table by passing a GetItemRequest straight to the injected client
 * and returning its result as is.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.dynamodb;

import com.amazonaws.services.dynamodbv2.AmazonDynamoDB;
import com.amazonaws.services.dynamodbv2.model.GetItemRequest;
import com.amazonaws.services.dynamodbv2.model.GetItemResult;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SyncServiceAPI;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

/**
 * API to retrieve item from a DynamoDB table.
 */
public class GetItem extends SyncServiceAPI<GetItemRequest, GetItemResult> {

    private final AmazonDynamoDB dynamoDB;
    /**
     * Request parameter names this API reports as required: the table and the key of the item to
     * read.
     */
    private final Set<String> requiredFields = Stream
            .of(
                    "TableName",
                    "Key"
            )
            .collect(Collectors.toSet());

    @Override
    protected Set<String> getRequiredFields() {
        return requiredFields;
    }

    @Inject
    public GetItem(AmazonDynamoDB dynamoDB) {
        // Tells the base class which request and result types this API converts between.
        super(GetItemRequest.class, GetItemResult.class);
        this.dynamoDB = dynamoDB;
    }

    @Override
    public String serviceName() {
        return "dynamodb";
    }

    @Override
    public GetItemResult invoke(GetItemRequest params) {
        // Synchronous call on the client; exceptions it throws reach the caller unchanged.
        return dynamoDB.getItem(params);
    }
}
