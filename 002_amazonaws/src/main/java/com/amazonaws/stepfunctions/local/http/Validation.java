package com.amazonaws.stepfunctions.local.http;

import com.amazonaws.awl.validator.Problem;
import com.amazonaws.awl.validator.WorkflowValidator;
import com.amazonaws.services.stepfunctions.model.LogDestination;
import com.amazonaws.services.stepfunctions.model.LogLevel;
import com.amazonaws.services.stepfunctions.model.LoggingConfiguration;
import com.amazonaws.services.stepfunctions.model.StateMachineType;
import com.amazonaws.services.stepfunctions.model.Tag;
import com.amazonaws.stepfunctions.local.runtime.Limits;
import com.amazonaws.stepfunctions.local.validation.LimitValidator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;

public class Validation {
  public static final int MAX_NAME_LENGTH = 80;
  public static final int MAX_ARN_LENGTH = 256;
  private static final int MAX_TAGS_PER_RESOURCE = 50;
  public static final int MIN_TAG_KEY_LENGTH = 1;
  public static final int MAX_TAG_KEY_LENGTH = 128;
  public static final int MIN_TAG_VALUE_LENGTH = 0;
  public static final int MAX_TAG_VALUE_LENGTH = 256;

  private static final ObjectMapper MAPPER = new ObjectMapper();

  private static final Pattern INVALID_NAME_PATTERN = Pattern.compile("(?s).*[\\s<>{}\\[\\]?*\"#%\\\\^|~`$&,;:/\\x00-\\x1f\\x7f-\\x9f].*");
  private static final Pattern TAG_NAME_WHITELIST_PATTERN = Pattern.compile("[\\p{L}\\p{N}\\p{Z}\\s_.:=+\\-@]*");
  private static final Pattern ROLE_ARN_PATTERN = Pattern.compile("arn:aws[a-z-]*:iam::[0-9]{12}:role/[\\w+=,.@/-]+");

  private static final Pattern STATE_MACHINE_ARN_PATTERN =
      Pattern.compile("arn:aws:states:[a-z0-9-]+:[0-9]{12}:stateMachine:.*");
  private static final Pattern EXPRESS_WORKFLOW_ARN_PATTERN =
      Pattern.compile("arn:aws:states:[a-z0-9-]+:[0-9]{12}:express:.*?:.*");
  private static final Pattern EXECUTION_ARN_PATTERN =
      Pattern.compile("arn:aws:states:[a-z0-9-]+:[0-9]{12}:execution:.*?:.*");
  private static final Pattern ACTIVITY_ARN_PATTERN =
      Pattern.compile("arn:aws:states:[a-z0-9-]+:[0-9]{12}:activity:.*");
  private static final Pattern VALID_ARN_PATTERN = Pattern.compile("arn:[^:]+:[^:]+:[^:]*:[^:]*:.+");

  /**
   * Validates whether the name provided is valid.
   *
   * @param name The name of the state machine/activity.
   * @throws HttpError if the name is invalid
   */
  public static void validateName(final String name) {
    if (name == null
        || name.isEmpty()
        || name.length() > MAX_NAME_LENGTH
        || INVALID_NAME_PATTERN.matcher(name).matches()) {
      throw HttpError.invalidName(name);
    }
  }

  /**
   * Validates whether the role ARN is valid.
   *
   * @param role The role ARN for an activity/state machine.
   * @throws HttpError if the ARN is invalid
   */
  public static void validateRoleArn(final String role) {
    if (!ROLE_ARN_PATTERN.matcher(role).matches()) {
      throw HttpError.invalidRoleArn(role);
    }
  }

  /**
   * Validates a state machine ARN.
   *
   * @param arn The ARN to validate
   * @throws HttpError if the ARN is invalid
   */
  public static void validateStateMachineArn(final String arn) {
    if (!isStateMachineArn(arn)) {
      throw HttpError.invalidArn(arn);
    }
  }

  /**
   * Validates an execution ARN.
   *
   * @param arn The Standard Execution ARN to validate
   * @throws HttpError if the ARN is invalid
   */
  public static void validateStandardExecutionArn(final String arn) {
    if (EXPRESS_WORKFLOW_ARN_PATTERN.matcher(arn).matches()) {
      throw HttpError.invalidArn("Resource type not valid in this context: express");
    }
    if (!EXECUTION_ARN_PATTERN.matcher(arn).matches()) {
      throw HttpError.invalidArn(arn);
    }
  }

  /**
   * Validates an activity ARN.
   *
   * @param arn The ARN to validate
   * @throws HttpError if the ARN is invalid
   */
  public static void validateActivityArn(final String arn) {
    if (!isActivityArn(arn)) {
      throw HttpError.invalidArn(arn);
    }
  }

  /**
   * Validates an ARN.
   *
   * @param arn The ARN to validate
   * @throws HttpError if the ARN is invalid
   */
  public static void validateArn(final String arn) {
    if (arn == null
        || arn.isEmpty()
        || arn.length() > MAX_ARN_LENGTH
        || !VALID_ARN_PATTERN.matcher(arn).matches()) {
      throw HttpError.invalidArn(arn);
    }
  }

  private static boolean isActivityArn(final String arn) {
    return ACTIVITY_ARN_PATTERN.matcher(arn).matches();
  }

  private static boolean isStateMachineArn(final String arn) {
    return STATE_MACHINE_ARN_PATTERN.matcher(arn).matches();
  }

  /**
   * Validates the input we receive to start an execution.
   *
   * @param json The json input for an execution
   * @throws HttpError if the input is too large or the {@link ObjectMapper} can't parse it
   */
  public static void validateExecutionInput(final String json) {
    validatePayload(json, "input");
    try {
      MAPPER.readTree(json);
    } catch (final JsonProcessingException e) {
      throw HttpError.invalidExecutionInput(e.getMessage());
    } catch (final IOException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Validates the input we receive for a payload argument
   *
   * @param payload          The json payload
   * @param payloadFieldName The name of the parameter that is representing the payload
   */
  public static void validatePayload(final String payload, final String payloadFieldName) {
    if (!LimitValidator.isPayloadOfValidSize(payload)) {
      throw HttpError.validationException(payloadFieldName,
          "Member must have size less than or equal to %s bytes in " + Limits.PAYLOAD_CHARSET.name()
              + " encoding",
          String.valueOf(Limits.MAX_PAYLOAD_SIZE_IN_BYTES));
    }

  }

  /**
   * Validates the error string we receive when:
   * - Sending failure for activity tasks
   *
   * @param error The failure error
   */
  public static void validateError(final String error) {
    if (!LimitValidator.isErrorOfValidSize(error)) {
      throw HttpError.validationException("error", "Member must have length less than or equal to %s",
          String.valueOf(Limits.MAX_ERROR_LENGTH));
    }

  }

  /**
   * Validates the cause string we receive when:
   * - Sending failure for activity tasks
   *
   * @param errorCause The cause of the failure
   */
  public static void validateErrorCause(final String errorCause) {
    if (!LimitValidator.isErrorCauseOfValidSize(errorCause)) {
      throw HttpError.validationException("cause", "Member must have length less than or equal to %s",
          String.valueOf(Limits.MAX_ERROR_CAUSE_LENGTH));
    }

  }

  /**
   * Validates a next token used for paging.
   *
   * @param token The encoded integer nextToken
   * @throws HttpError if the decoded integer is not less than the bound, if it can't be decoded,
   *                   or if the length of the token is greater than 1024
   */
  public static void validateNextToken(final String token, final int size) {
    if (token == null) {
      return;
    }
    try {
      if (token.length() > 1024 || Long.valueOf(token) >= size) {
        throw HttpError.invalidToken(token);
      }
    } catch (final NumberFormatException e) {
      throw HttpError.invalidToken(token);
    }
  }

  /**
   * Validates the maxResults variable that is passed into list operations.
   *
   * @param maxResults The maximum number of items to be listed
   * @throws HttpError if maxResults is greater than 1000 or less than 0
   */
  public static void validateMaxResults(final int maxResults) {
    if (maxResults > 1000) {
      throw HttpError.validationException(Integer.toString(maxResults), "maxResults",
          HttpError.CONSTRAINT_LEQ, "1000");
    }
    if (maxResults < 0) {
      throw HttpError.validationException(Integer.toString(maxResults), "maxResults",
          HttpError.CONSTRAINT_GEQ, "0");
    }
  }

  /**
   * Runs the workflow validator on the state machine definition.
   *
   * @param validator          The validator used to check the definition
   * @param definition         The state machine definition
   * @param stateMachineType   The type of the state machine (standard or express)
   */
  public static void validateDefinition(
      final WorkflowValidator validator,
      final String definition,
      final StateMachineType stateMachineType) {
    final List<Problem> problems = validator.validate(definition, stateMachineType);
    final StringBuilder exceptionsStringBuilder = new StringBuilder();

    if (problems.size() != 0) {
      for (final Problem problem : problems) {
        exceptionsStringBuilder.append(
            String.format("%s: %s at %s, ", problem.getErrorCode(),
                problem.getMessage(), problem.getInstancePointer()));
      }

      // Drop the trailing two characters after the last problem
      exceptionsStringBuilder.setLength(exceptionsStringBuilder.length() - 2);
      throw HttpError.invalidDefinition(exceptionsStringBuilder.toString());
    }
  }

  /**
   * Validates a list of tags to be added
   *
   * @param tags The tags that will be added
   */
  public static void validateTags(final Collection<Tag> tags) {
    if (tags == null) {
      throw HttpError.invalidParameterValue("Added tags can not be null");
    }

    if (tags.size() > MAX_TAGS_PER_RESOURCE) {
      throw HttpError.tooManyTags();
    }

    tags.forEach(t -> {
      validateTagKey(t.getKey());
      validateTagValue(t.getValue());
    });
  }

  /**
   * Validates a list of tagKeys to be removed
   *
   * @param tagKeys The tagKeys that will be removed
   */
  public static void validateTagKeys(final Collection<String> tagKeys) {
    if (tagKeys != null && !tagKeys.isEmpty()) {
      tagKeys.forEach(Validation::validateTagKey);
    }
  }

  /**
   * Validates the state machine type
   *
   * @param type the state machine type
   */
  public static void validateStateMachineType(final String type) {
    if (type != null
        && !StateMachineType.STANDARD.name().equals(type)
        && !StateMachineType.EXPRESS.name().equals(type)) {
      throw HttpError.validationException(type, "type",
          "Member must satisfy enum value set: %s", "[STANDARD, EXPRESS]");
    }
  }

  /**
   * Validates the logging configuration
   *
   * @param loggingConfiguration the logging configuration
   */
  public static void validateLoggingConfiguration(final LoggingConfiguration loggingConfiguration) {
    if (loggingConfiguration == null) {
      return;
    }
    loggingConfiguration.setLevel(Optional.ofNullable(loggingConfiguration.getLevel())
        .orElse(LogLevel.OFF.toString()));

    if (loggingConfiguration.getDestinations() == null
        || loggingConfiguration.getDestinations().size() == 0) {

      if (LogLevel.OFF.toString().equals(loggingConfiguration.getLevel())) {
        return;
      } else {
        throw HttpError.invalidLoggingConfiguration("Must specify exactly one Log Destination");
      }
    }

    if (loggingConfiguration.getDestinations().size() > 1) {
      throw HttpError.invalidLoggingConfiguration("Must specify exactly one Log Destination");
    }

    final LogDestination logDestination = loggingConfiguration.getDestinations().get(0);

    if (logDestination.getCloudWatchLogsLogGroup() == null
        || logDestination.getCloudWatchLogsLogGroup().getLogGroupArn() == null) {
      throw HttpError.invalidLoggingConfiguration("Must set valid CloudWatch Log Group ARN");
    }

    validateArn(logDestination.getCloudWatchLogsLogGroup().getLogGroupArn());
  }

  private static void validateTagKey(final String key) {
    validateTagString(key, MIN_TAG_KEY_LENGTH, MAX_TAG_KEY_LENGTH);
  }

  private static void validateTagValue(final String value) {
    validateTagString(value, MIN_TAG_VALUE_LENGTH, MAX_TAG_VALUE_LENGTH);
  }

  private static void validateTagString(final String tagString,
      final int minLength,
      final int maxLength) {
    if (tagString == null) {
      throw HttpError.invalidParameterValue("Illegal tag, missing tag key or value."
          + " To tag successfully, you must specify both key and value.");
    }

    if (minLength <= tagString.length() && tagString.length() <= maxLength) {
      if (!TAG_NAME_WHITELIST_PATTERN.matcher(tagString).matches()) {
        throw HttpError.invalidParameterValue("Tag values and keys may only contain unicode"
            + " letters, digits, whitespace, or one of these symbols: _ . : = + - @");
      }
    } else {
      throw HttpError.invalidParameterValue(
          String.format("Member must have length less than or equal to %d", maxLength));
    }
  }
}
