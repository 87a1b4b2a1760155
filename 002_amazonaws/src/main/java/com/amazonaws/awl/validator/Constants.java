/*
 * Holds the JSON field names the validators in this package look up when walking a workflow
 * definition, plus the state-name length limit that StateValidator enforces.
 */
package com.amazonaws.awl.validator;

/**
 * Miscellaneous labels used when parsing
 * the JSON-format workflow definition.
 */
class Constants {
  
  static final String BRANCHES_FIELD = "Branches";
  static final String CATCH_FIELD = "Catch";
  static final String CHOICES_FIELD = "Choices";
  static final String DEFAULT_FIELD = "Default";
  /**
   * StateValidator reads this with asBoolean, so only a true value marks a state as terminal.
   */
  static final String END_FIELD = "End";
  static final String ERROR_EQUALS_FIELD = "ErrorEquals";
  static final String FOREACH_FIELD = "ForEach";
  static final String INPUT_PATH_FIELD = "InputPath";
  static final String NEXT_FIELD = "Next";
  static final String OUTPUT_PATH_FIELD = "OutputPath";
  static final String PARALLEL_FIELD = "Parallel";
  static final String MAP_FIELD = "Map";
  static final String ITEMS_PATH_FIELD = "ItemsPath";
  static final String ITERATOR_FIELD = "Iterator";
  static final String RESOURCE_FIELD = "Resource";
  static final String RESULT_PATH_FIELD = "ResultPath";
  static final String RETRY_FIELD = "Retry";
  static final String SECONDS_PATH = "SecondsPath";
  /**
   * StateValidator skips any level, including nested branches, that lacks either this field or
   * States.
   */
  static final String STARTAT_FIELD = "StartAt";
  static final String TIMESTAMP_PATH = "TimestampPath";
  static final String TYPE_FIELD = "Type";
  static final String STATE_MACHINE = "State Machine";
  static final String RETRIER = "Retrier";
  static final String CATCHER = "Catcher";
  static final String CHOICE = "Choice";
  static final String BRANCH = "Branch";
  static final String AND_FIELD = "And";
  static final String OR_FIELD = "Or";
  static final String NOT_FIELD = "Not";
  static final String VARIABLE_FIELD = "Variable";
  static final String STATES_FIELD = "States";
  /**
   * StateValidator flags this entry unless it is the only item in its ErrorEquals list and sits in
   * the last Retry or Catch entry.
   */
  static final String ALL_ERRORS = "States.ALL";

  /**
   * Names of exactly 80 characters pass; 81 gives INVALID_STATE_NAME.
   */
  static final int MAX_STATE_NAME_LENGTH = 80;
}
