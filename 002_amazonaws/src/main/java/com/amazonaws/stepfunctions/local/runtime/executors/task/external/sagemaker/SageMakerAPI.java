/*
 * Shared base for SageMaker task APIs. It holds the client for subclasses, reports the service
 * name in lower case and, for errors, in mixed case, and builds unique names of bounded length.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker;

import com.amazonaws.services.sagemaker.AmazonSageMaker;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SyncServiceAPI;

import java.util.UUID;

public abstract class SageMakerAPI<Request, Response> extends SyncServiceAPI<Request, Response> {

  protected final AmazonSageMaker sagemaker;
  private final static String SAGEMAKER_SERVICE_NAME = "SageMaker";
  private static final int MAX_NAME_LENGTH = 63;

  public SageMakerAPI(
      Class<Request> requestClass, Class<Response> responseClass, AmazonSageMaker sagemaker) {
    super(requestClass, responseClass);
    this.sagemaker = sagemaker;
  }

  @Override
  public String serviceName() {
    return SAGEMAKER_SERVICE_NAME.toLowerCase();
  }

  @Override
  public String getServiceNameInError() {
    return SAGEMAKER_SERVICE_NAME;
  }

  /**
   * A random UUID string is 36 characters, so the prefix keeps at most 63 - 36 - 1 = 26
   * characters. A 30-character name is cut to its first 26, giving 26 + 1 + 36 = 63. A
   * 10-character name is kept whole, giving 47. A null name throws at length().
   */
  protected final String generateUniqueName(String originalName) {
    String uuid = String.valueOf(UUID.randomUUID());
    String name = originalName;
    // leave room for the separator and the UUID suffix
    int maxAllowedNameLength = MAX_NAME_LENGTH - uuid.length() - 1;
    if (originalName.length() > maxAllowedNameLength) {
      name = originalName.substring(0, maxAllowedNameLength);
    }
    return String.format("%s-%s", name, uuid);
  }
}
