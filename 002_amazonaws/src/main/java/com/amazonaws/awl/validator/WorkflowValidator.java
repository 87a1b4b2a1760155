package com.amazonaws.awl.validator;

import com.amazonaws.awl.validator.rule.DefinitionRule;
import com.amazonaws.awl.validator.rule.ValidationContext;
import com.amazonaws.awl.validator.util.PointerToJsonNode;
import com.amazonaws.services.stepfunctions.model.StateMachineType;
import com.amazonaws.states.connectors.ServiceAPIRegistry;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Validates a workflow definition with the rule-based and state validators.
 */
public class WorkflowValidator implements Validator {
  
  /**
   * Root is depth 0, so 100 allows 99 levels of nested Parallel branches or Map iterators.
   */
  private static final int DEFAULT_MAX_NESTING_DEPTH = 100;

  /**
   * Run in insertion order, then a StateValidator of the call's own, which keeps per-call state.
   */
  private final List<NodeValidator> validators = new ArrayList<>();
  private final int maxDepth;
  private final ObjectMapper objectMapper = new ObjectMapper();
  private final ServiceAPIRegistry serviceAPIRegistry;
  
  /**
   * Default constructor loading the service-supported connectors.
   */
  public WorkflowValidator() {
    this(DEFAULT_MAX_NESTING_DEPTH, new ServiceAPIRegistry());
  }

  /**
   * Constructor taking ServiceAPIRegistry containing supported connectors definitions.
   *
   * @param serviceAPIRegistry collection of supported connectors.
   */
  public WorkflowValidator(ServiceAPIRegistry serviceAPIRegistry) {
    this(DEFAULT_MAX_NESTING_DEPTH, serviceAPIRegistry);
  }

  /**
   * Constructor specifying a maximum depth of workflow nesting.
   *
   * @param maxDepth the maximum nesting depth to validate.
   */
  public WorkflowValidator(int maxDepth) {
    this(maxDepth, new ServiceAPIRegistry());
  }

  /**
   * Constructor specifying a maximum depth of workflow nesting.
   *
   * @param serviceAPIRegistry collection of supported connectors.
   * @param maxDepth the maximum nesting depth to validate.
   */
  protected WorkflowValidator(int maxDepth, ServiceAPIRegistry serviceAPIRegistry) {
    // Must precede createRuleBasedValidator, which reads the rule file with this mapper; keys
    // DefinitionRule does not map are then ignored.
    objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    // Construction throws RuntimeException if the rule file cannot be read or mapped.
    validators.add(createRuleBasedValidator(objectMapper));
    this.maxDepth = maxDepth;
    this.serviceAPIRegistry = serviceAPIRegistry;
  }

  /**
   * Primary validation method
   * Assumes a STANDARD workflow
   * @param workflowDescription a JSON-format String contining the complete definition of the workflow to validate
   * @return A List of problems found in the input string.
   */
  @Override
  public List<Problem> validate(String workflowDescription) {
    return validate(workflowDescription, StateMachineType.STANDARD);
  }

  /**
   * Primary validation method with the state machine type
   * @param workflowDescription a JSON-format String contining the complete definition of the workflow to validate
   * @param stateMachineType identifies whether the workflow is STANDARD or EXPRESS
   * @return A List of problems found in the input string.
   */
  @Override
  public List<Problem> validate(String workflowDescription, StateMachineType stateMachineType) {
    List<Problem> problems = new ArrayList<>();
    // Null and empty input give only MISSING_DESCRIPTION.
    if (workflowDescription == null || workflowDescription.isEmpty()) {
      problems.add(ProblemBuilder.build(ErrorCode.MISSING_DESCRIPTION, "Description not provided"));
      return problems;
    }
    
    // The duplicate scan runs on the raw text first, so its problems are kept even if readTree
    // then fails on malformed JSON.
    try {      
      // first do the streaming verification of duplicate state names
      problems.addAll(new DuplicateStateNameValidator().validate(workflowDescription, stateMachineType));
      // then use the Jackson tree parsing infrastructure
      JsonNode root = objectMapper.readTree(workflowDescription);

      ValidationContext validationContext = new ValidationContext(PointerToJsonNode.createPointerToRootNode(), serviceAPIRegistry, stateMachineType);

      // Enumerate the validators, add their errors to problems list
      for (NodeValidator validator: validators) {
        problems.addAll(validator.validate(root, validationContext));
      }
      problems.addAll(new StateValidator(maxDepth).validate(root, validationContext));
    } catch (JsonProcessingException e) {
      // JsonProcessingException extends IOException, so it must be caught first to keep the
      // location.
      problems.add(ProblemBuilder.build(ErrorCode.INVALID_JSON_DESCRIPTION, e.getLocation().toString(), e.getMessage()));
    } catch (IOException e) {
      problems.add(ProblemBuilder.build(ErrorCode.INVALID_JSON_DESCRIPTION, e.getMessage()));
    }
    return problems;
  }
  
  private DefinitionRule createRuleBasedValidator(ObjectMapper mapper) {
    try {
      // Loaded once per validator instance.
      String ruleString = JsonLoadHelper.readDefinitionFromFile("/com/amazonaws/awl/validator/rule/validatorRule.json");
      return mapper.readValue(ruleString, DefinitionRule.class);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Answers from the registry given at construction.
   */
  public boolean isValidConnector(final String resourceType, final String resource) {
    return serviceAPIRegistry.isRegistered(resourceType, resource);
  }
}
