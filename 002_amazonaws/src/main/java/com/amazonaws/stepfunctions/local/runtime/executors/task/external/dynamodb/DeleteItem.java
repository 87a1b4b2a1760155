/*
 * Removes one item from a DynamoDB table by passing an already-built DeleteItemRequest to the
 * injected client and returning the client's result unchanged.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.dynamodb;

import com.amazonaws.services.dynamodbv2.AmazonDynamoDB;
import com.amazonaws.services.dynamodbv2.model.DeleteItemRequest;
import com.amazonaws.services.dynamodbv2.model.DeleteItemResult;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SyncServiceAPI;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

/**
 * API to delete an item from a DynamoDB table.
 */
public class DeleteItem extends SyncServiceAPI<DeleteItemRequest, DeleteItemResult> {

    private final AmazonDynamoDB dynamoDB;
    /**
     * Request parameter names this API reports as required: the table and the key of the item to
     * delete.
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
    public DeleteItem(AmazonDynamoDB dynamoDB) {
        // Hands the base class the request and result types this API works with.
        super(DeleteItemRequest.class, DeleteItemResult.class);
        this.dynamoDB = dynamoDB;
    }

    @Override
    public String serviceName() {
        return "dynamodb";
    }

    @Override
    public DeleteItemResult invoke(DeleteItemRequest params) {
        // Synchronous: blocks until the client answers, and any exception the client throws is not
        // caught here.
        return dynamoDB.deleteItem(params);
    }
}
