/*
 * Sends an SNS publish request through the injected client. Message is the only required field,
 * and objectFieldToString reports Message and StringValue.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.sns;

import com.amazonaws.services.sns.AmazonSNS;
import com.amazonaws.services.sns.model.PublishRequest;
import com.amazonaws.services.sns.model.PublishResult;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SyncServiceAPI;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

public class Publish extends SyncServiceAPI<PublishRequest, PublishResult> {

  private final AmazonSNS sns;

  /**
   * Filled once by the static block when the class loads, so it is complete before any instance
   * exists. Every instance returns this same set object.
   */
  private static final Set<String> KEYS_THAT_ACCEPT_JSON = new HashSet<>();

  private final Set<String> requiredFields =
      Stream.of(
          "Message").collect(Collectors.toSet());

  @Override
  protected Set<String> getRequiredFields() {
    return requiredFields;
  }

  static {
    KEYS_THAT_ACCEPT_JSON.add("Message");
    KEYS_THAT_ACCEPT_JSON.add("StringValue");
  }

  @Inject
  public Publish(AmazonSNS sns) {
    super(PublishRequest.class, PublishResult.class);
    this.sns = sns;
  }

  @Override
  public String serviceName() {
    return "sns";
  }

  @Override
  public String getServiceNameInError() {
    // serviceName() returns "sns" here, so this yields "SNS". The Optional only changes the result
    // if a subclass's serviceName returns null; then null comes back instead of an exception.
    return Optional.ofNullable(serviceName())
        .map(String::toUpperCase)
        .orElse(null);
  }

  @Override
  public PublishResult invoke(PublishRequest request) {
    return sns.publish(request);
  }

  @Override
  public Set<String> objectFieldToString() {
    return KEYS_THAT_ACCEPT_JSON;
  }
}
