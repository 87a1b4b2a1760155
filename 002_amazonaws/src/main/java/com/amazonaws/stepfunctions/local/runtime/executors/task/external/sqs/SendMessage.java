/*
 * Sends an SQS message through the injected client. The request must have MessageBody and
 * QueueUrl, and objectFieldToString reports MessageBody and StringValue.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.sqs;

import com.amazonaws.services.sqs.AmazonSQS;
import com.amazonaws.services.sqs.model.SendMessageRequest;
import com.amazonaws.services.sqs.model.SendMessageResult;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SyncServiceAPI;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

public class SendMessage extends SyncServiceAPI<SendMessageRequest, SendMessageResult> {
  private final AmazonSQS sqs;

  /**
   * Populated by the static block at class load, before any constructor runs. All instances return
   * this one set object.
   */
  private static final Set<String> KEYS_THAT_ACCEPT_JSON = new HashSet<>();

  /**
   * Created per instance. Collectors.toSet guarantees neither the set type nor its iteration
   * order.
   */
  private final Set<String> requiredFields =
      Stream.of(
              "MessageBody", "QueueUrl")
          .collect(Collectors.toSet());

  @Override
  protected Set<String> getRequiredFields() {
    return requiredFields;
  }

  static {
    KEYS_THAT_ACCEPT_JSON.add("MessageBody");
    KEYS_THAT_ACCEPT_JSON.add("StringValue");
  }

  @Inject
  public SendMessage(AmazonSQS sqs) {
    super(SendMessageRequest.class, SendMessageResult.class);
    this.sqs = sqs;
  }

  @Override
  public String serviceName() {
    return "sqs";
  }

  @Override
  public String getServiceNameInError() {
    // Yields "SQS". Unlike Publish there is no null guard, so a subclass whose serviceName
    // returned null would throw here.
    return this.serviceName().toUpperCase();
  }

  @Override
  public SendMessageResult invoke(SendMessageRequest request) {
    return sqs.sendMessage(request);
  }

  @Override
  public Set<String> objectFieldToString() {
    return KEYS_THAT_ACCEPT_JSON;
  }
}
