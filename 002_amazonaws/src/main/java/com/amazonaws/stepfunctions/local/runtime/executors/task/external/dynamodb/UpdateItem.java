/*
 * Changes an existing item in a DynamoDB table by passing an UpdateItemRequest to the injected
 * client and returning its result unchanged.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.dynamodb;

import com.amazonaws.services.dynamodbv2.AmazonDynamoDB;
import com.amazonaws.services.dynamodbv2.model.UpdateItemRequest;
import com.amazonaws.services.dynamodbv2.model.UpdateItemResult;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SyncServiceAPI;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

/**
 * API to update an item in a DynamoDB table.
 */
public class UpdateItem extends SyncServiceAPI<UpdateItemRequest, UpdateItemResult> {

    private final AmazonDynamoDB dynamoDB;
    /**
     * Request parameter names this API reports as required: the table and the key that identifies
     * the item to change.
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
    public UpdateItem(AmazonDynamoDB dynamoDB) {
        // Hands the base class the request and result types used by this API.
        super(UpdateItemRequest.class, UpdateItemResult.class);
        this.dynamoDB = dynamoDB;
    }

    @Override
    public String serviceName() {
        return "dynamodb";
    }

    @Override
    public UpdateItemResult invoke(UpdateItemRequest params) {
        // Blocks until the client returns; exceptions from the client are not caught here.
        return dynamoDB.updateItem(params);
    }
}
