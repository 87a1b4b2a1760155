/*
 * Defines validators that inspect a parsed JSON definition together with a shared
 * ValidationContext and report their findings as Problem values.
 */
package com.amazonaws.awl.validator;

import com.amazonaws.awl.validator.rule.ValidationContext;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

/**
 * Validates a parsed definition; the list is empty when nothing is wrong.
 */
public interface NodeValidator {
  List<Problem> validate(JsonNode parsedDefinition, ValidationContext validationContext);
}
