/*
 * Writes an item into a DynamoDB table by passing a PutItemRequest directly to the injected client
 * and returning the client's result.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.dynamodb;

import com.amazonaws.services.dynamodbv2.AmazonDynamoDB;
import com.amazonaws.services.dynamodbv2.model.PutItemRequest;
import com.amazonaws.services.dynamodbv2.model.PutItemResult;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SyncServiceAPI;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

/**
 * API to insert an item into a DynamoDB table.
 */
public class PutItem extends SyncServiceAPI<PutItemRequest, PutItemResult> {

    private final AmazonDynamoDB dynamoDB;
    /**
     * Unlike the key-based APIs, this one requires the full item to write instead of a key, along
     * with the table name.
     */
    private final Set<String> requiredFields = Stream
            .of(
                    "TableName",
                    "Item"
            )
            .collect(Collectors.toSet());

    @Override
    protected Set<String> getRequiredFields() {
        return requiredFields;
    }

    @Inject
    public PutItem(AmazonDynamoDB dynamoDB) {
        // Gives the base class the request and result classes for this API.
        super(PutItemRequest.class, PutItemResult.class);
        this.dynamoDB = dynamoDB;
    }

    @Override
    public String serviceName() {
        return "dynamodb";
    }

    @Override
    public PutItemResult invoke(PutItemRequest params) {
        // Runs synchronously on the client; any exception it throws is not handled here.
        return dynamoDB.putItem(params);
    }
}
