package com.amazonaws.awl.validator;

import com.amazonaws.awl.schema.StateType;
import com.amazonaws.awl.validator.rule.ValidationContext;
import com.amazonaws.awl.validator.util.PointerToJsonNode;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Validator for Amazon States Language document. 
 */
class StateValidator implements NodeValidator {

  // Whether an end state was found during checkForTerminalState
  private boolean endStateFound = false;

  // List to hold problems found during validation
  private final List<Problem> problems = new ArrayList<>();

  // Set of state names seen so far, for the duplicate name check
  private final Set<String> allStateNames = new HashSet<String>();

  /**
   * Root is depth 0; a level at depth >= maxNesting is reported and not checked, so 0 rejects even
   * the root.
   */
  private final int maxNesting;
  
  /*
   * This constructor only sets the nesting limit.
   */
  StateValidator(int maxNesting) {
    this.maxNesting = maxNesting;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<Problem> validate(final JsonNode parsedDefinition, final ValidationContext validationContext) {
    // Fields are reset on each call; the returned list is the problems field itself, which the
    // next call clears.
    allStateNames.clear();
    problems.clear();
    // The flag is not reset between nested levels, so once any level has an end state every later
    // checkEndStatePresence passes.
    endStateFound = false;
    
    checkTopLevel(parsedDefinition, PointerToJsonNode.createPointerToRootNode(), 0);
    return problems;
  }

  /**
   * allStateNames spans all nesting levels, so a name reused in another branch or iterator counts
   * as a duplicate.
   */
  private void checkStateNames(String name, PointerToJsonNode pointerToStateNode) {
    // check length
    if (name.length() > Constants.MAX_STATE_NAME_LENGTH) {
      problems.add(ProblemBuilder.build(ErrorCode.INVALID_STATE_NAME, "Invalid State name: " + "State '" + name + "' exceeds the " + Constants.MAX_STATE_NAME_LENGTH + "-character limit allowed by the service", pointerToStateNode));
    }

    // Check for duplicate State names
    if (allStateNames.contains(name)) {
      problems.add(ProblemBuilder.build(ErrorCode.DUPLICATE_STATE_NAME, "Duplicate State name: " + name, pointerToStateNode));
    } else {
      allStateNames.add(name);
    }
  }

  /*
   * Check the top-level JSON structure; this function
   * will be called again to check nested structures (branches and iterations)
   */
  private void checkTopLevel(JsonNode topLevel, PointerToJsonNode pointerToCurrentNode, int depth) {
    // Checked first so a too-deep subtree yields one problem and nothing inside it is read.
    if (depth >= maxNesting) {
      problems.add(ProblemBuilder.build(ErrorCode.TOO_DEEPLY_NESTED, "Nested depth " + depth + " exceeds maximum", pointerToCurrentNode));
      return;
    }

    // Without both fields this level is skipped entirely, including the end-state check.
    if (!(topLevel.has(Constants.STATES_FIELD) && topLevel.has(Constants.STARTAT_FIELD))) {
      return;
    }

    JsonNode statesNode = topLevel.get(Constants.STATES_FIELD);
    PointerToJsonNode pointerToStatesNode = pointerToCurrentNode.createPointerToSubField(Constants.STATES_FIELD, topLevel);

    if (!statesNode.isObject()) {
      return;
    }

    // Names used as a target at this level: StartAt, Next, Default and Choice Next values.
    // Reachable means named as a target, not reached from StartAt, so two states pointing only at
    // each other both pass.
    HashSet<String> allTargets = new HashSet<String>();

    // StartAt is recorded first so the start state is not reported as unreachable.
    checkTransitionTargets(topLevel.get(Constants.STARTAT_FIELD), statesNode, pointerToCurrentNode.createPointerToSubField(Constants.STARTAT_FIELD, topLevel), allTargets);

    // iterate over all of (name, obj) in states
    Iterator<Map.Entry<String, JsonNode> > it = statesNode.fields();
    while (it.hasNext()) {
      Map.Entry<String, JsonNode> stateNode = it.next();
      String stateName = stateNode.getKey();

      PointerToJsonNode pointerToCurrentStateNode = pointerToStatesNode.createPointerToSubField(stateName, statesNode);

      checkStateNames(stateName, pointerToCurrentStateNode);

      JsonNode stateObject = stateNode.getValue();

      // if type missing, it is a validation error somewhere else
      if (!stateObject.has(Constants.TYPE_FIELD)) {
        // A state without Type still counts for the name checks and the reachability pass below.
        continue;
      }

      String type = stateObject.get(Constants.TYPE_FIELD).asText();

      checkForTerminalState(stateObject, type);
      checkTransitions(stateName, stateObject, statesNode, type, allTargets, pointerToCurrentStateNode);
      checkBadErrorValues(stateName, stateObject, pointerToCurrentStateNode);
      // Nested levels are checked here, inside the loop, so their names enter allStateNames before
      // later sibling states.
      checkNestedStates(pointerToCurrentStateNode, stateObject, type, depth);
    }

    // A second pass is needed because a state can be targeted by one listed after it.
    it = statesNode.fields();
    while (it.hasNext()) {
      Map.Entry<String, JsonNode> stateNode = it.next();
      String stateName = stateNode.getKey();
      if (!allTargets.contains(stateNode.getKey())) {
        problems.add(ProblemBuilder.build(ErrorCode.MISSING_TRANSITION_TARGET, "State \"" + stateName + "\" is not reachable.",
                pointerToStatesNode.createPointerToSubField(stateName, statesNode)));
      }
    }

    // The end state should be detected by the time the traversal of transition
    // states has completed.
    checkEndStatePresence();
  }

  /*
   * Check the nested machine states. This is triggered by 'Parallel' or 'Map'
   * state types.
   */
  private void checkNestedStates(PointerToJsonNode pointerToCurrentNode, JsonNode state, String type, int depth) {
    // Each Parallel branch and the Map Iterator are checked as a full level at depth + 1.
    if (Constants.PARALLEL_FIELD.equals(type)) {
      if (state.has(Constants.BRANCHES_FIELD)) {
        JsonNode branches = state.get(Constants.BRANCHES_FIELD);
        PointerToJsonNode pointerToBranchesField = pointerToCurrentNode.createPointerToSubField(Constants.BRANCHES_FIELD, state);

        if (!branches.isArray()) {
          // this is also an error case, but this verification will be done in the schema validation
          return;
        }

        int i = 0;
        for (JsonNode branch : branches) {
          PointerToJsonNode pointerToCurrentBranch = pointerToBranchesField.createPointerToArrayEntry(i, branches);
          checkTopLevel(branch, pointerToCurrentBranch, depth + 1);
          i++;
        }
      }
    } else if (Constants.MAP_FIELD.equals(type)) {
      if (state.has(Constants.ITERATOR_FIELD)) {
        JsonNode branch = state.get(Constants.ITERATOR_FIELD);
        PointerToJsonNode pointerToBranchField = pointerToCurrentNode.createPointerToSubField(Constants.ITERATOR_FIELD, state);
        checkTopLevel(branch, pointerToBranchField, depth + 1);
      }
    }
  }

  /*
   * Validate the values in the ErrorEquals lists for
   * Retry and Catch sections.
   *
   * The value "States.ALL" can only appear alone in a list and only at the
   * end of the set of lists.
   */
  private void checkBadErrorValues(String name, JsonNode state, PointerToJsonNode pointerToCurrentNode) {
    // JsonNode will be null if not present
    JsonNode retry = state.get(Constants.RETRY_FIELD);
    // Named katch because catch is a Java keyword.
    JsonNode katch = state.get(Constants.CATCH_FIELD);

    // Either may be null; pointers are built even for absent fields.
    checkRetryCatchList(retry, pointerToCurrentNode.createPointerToSubField(Constants.RETRY_FIELD, state));
    checkRetryCatchList(katch, pointerToCurrentNode.createPointerToSubField(Constants.CATCH_FIELD, state));
  }

  /*
   * Retry and catch lists are very similar; one-list logic here is shared for both
   */
  private void checkRetryCatchList(JsonNode list, PointerToJsonNode currentNode) {
    if (list == null) {
      return;
    }

    // A non-array list and entries without an array ErrorEquals are not checked here.
    if (list.isArray()) {
      for (int i = 0; i < list.size(); i++) {
        JsonNode entry = list.get(i);

        PointerToJsonNode pointerToCurrentRetryCatchNode = currentNode.createPointerToArrayEntry(i, list);

        if (entry.has(Constants.ERROR_EQUALS_FIELD)) {
          JsonNode errors = entry.get(Constants.ERROR_EQUALS_FIELD);

          PointerToJsonNode pointerToErrorEquals = pointerToCurrentRetryCatchNode.createPointerToSubField(Constants.ERROR_EQUALS_FIELD, entry);

          if (errors.isArray()) {
            int errorIndex = 0;
            for (JsonNode error : errors) {
              // Example: Catch [[A],[States.ALL]] passes; [[States.ALL, A]], or States.ALL in the
              // first of two entries, is reported once per occurrence.
              if (Constants.ALL_ERRORS.equals(error.asText())) {
                // States.ALL must be the only string in the list and must be the last entry
                if (errors.size() != 1 || i != list.size() - 1) {
                  problems.add(ProblemBuilder.build(ErrorCode.SCHEMA_VALIDATION_FAILED, "States.ALL must appear alone and at end of list", pointerToErrorEquals.createPointerToArrayEntry(errorIndex, errors)));
                }
              }
              errorIndex++;
            }
          }
        }
      }
    }
  }

  /**
   * Verify each element of the Choices array of a "Choice" state and its
   * "Default" field point to an existing state, as do the "Next" fields of
   * catchers and of the state itself. For each "Next: X" relationship
   * found, we add X to the set of all seen "Next" field destinations.
   */
  private void checkTransitions(String stateName, JsonNode state, JsonNode states, String type, HashSet<String> allTargets, PointerToJsonNode pointerToCurrentNode) {
    // For a Choice state its Catch field is not read here; its own Next is still checked below.
    if (type.equals(StateType.CHOICE.toString())) {
      if (state.has(Constants.CHOICES_FIELD)) {
        JsonNode choices = state.get(Constants.CHOICES_FIELD);

        PointerToJsonNode pointerToChoicesField = pointerToCurrentNode.createPointerToSubField(Constants.CHOICES_FIELD, state);

        if (!choices.isArray()) {
          return;
        }

        int choiceNum = 0;
        for (JsonNode choice : choices) {
          PointerToJsonNode pointerToChoiceNode = pointerToChoicesField.createPointerToArrayEntry(choiceNum, choices);

          // A choice without Next gets null and is reported as a missing transition.
          checkTransitionTargets(choice.get(Constants.NEXT_FIELD), states,
            pointerToChoiceNode.createPointerToSubField(Constants.NEXT_FIELD, choice), allTargets);

          ++choiceNum;
        }
      }
      
      if (state.has(Constants.DEFAULT_FIELD)) {
        PointerToJsonNode pointerToDefaultField = pointerToCurrentNode.createPointerToSubField(Constants.DEFAULT_FIELD, state);

        checkTransitionTargets(state.get(Constants.DEFAULT_FIELD), states, pointerToDefaultField, allTargets);
      }
    } else if (state.has(Constants.CATCH_FIELD)) {
      JsonNode catchers = state.get(Constants.CATCH_FIELD);

      PointerToJsonNode pointerToCatchField = pointerToCurrentNode.createPointerToSubField(Constants.CATCH_FIELD, state);

      if (catchers.isArray()) {
        int ccount = 0;
        for (JsonNode catcher : catchers) {
          PointerToJsonNode pointerToCurrentCatcher = pointerToCatchField.createPointerToArrayEntry(ccount, catchers);

          if (catcher.has(Constants.NEXT_FIELD)) {
            checkTransitionTargets(catcher.get(Constants.NEXT_FIELD), states,
              pointerToCurrentCatcher.createPointerToSubField(Constants.NEXT_FIELD, catcher), allTargets);
          }
          ++ccount;
        }
      }
    }

    if (state.has(Constants.NEXT_FIELD)) {
      checkTransitionTargets(state.get(Constants.NEXT_FIELD), states, pointerToCurrentNode.createPointerToSubField(Constants.NEXT_FIELD, state), allTargets);
    }
  }

  /**
   * Validates the transition target is a State present in states (the top-level object for States Language).
   *
   */
  private void checkTransitionTargets(JsonNode transition, JsonNode states, PointerToJsonNode pointerToJsonNode, HashSet<String> allTargets) {
    // An absent field is reported; a non-text value is ignored here.
    if (transition == null) {
      problems.add(ProblemBuilder.build(ErrorCode.MISSING_TRANSITION_TARGET, "Missing transition pointer", pointerToJsonNode));
      return;
    }
    
    if (!transition.isTextual()) {
      return;
    }
    
    String target = transition.asText();
    
    // Added before the existence check; unknown names do no harm, since the reachability pass only
    // looks up existing states.
    allTargets.add(target);

    if (states.has(target)) {
      return;
    } else {
      problems.add(ProblemBuilder.build(ErrorCode.MISSING_TRANSITION_TARGET, "Missing 'Next' target: " + target, pointerToJsonNode));
    }
  }
  

  /**
   * A terminal state must be present in every Amazon States Language workflow:
   * a Succeed or Fail state, or a state with "End" set to true.
   */
  private void checkForTerminalState(JsonNode state, String type) {
    if (endStateFound) {
      return;
    }
    
    if (type.equals(StateType.SUCCEED.toString()) || type.equals(StateType.FAIL.toString())) {
      endStateFound = true;
      return;
    } 
    
    JsonNode end = state.get(Constants.END_FIELD);
    if (end != null && end.asBoolean()) {
      endStateFound = true;
      return;
    } 
  }

  /**
   * Make sure we found an end state.
   */
  private void checkEndStatePresence() {
    if (!endStateFound) {
      // Built without a pointer, so it names no location.
      problems.add(ProblemBuilder.build(ErrorCode.MISSING_END_STATE, "Workflow has no terminal state"));
    }
  }
}
