/*
 * Validates a JSON value against an object rule in two stages. The first validate call builds a
 * CompiledRule, which merges this rule's own fields, required fields and one-of set with those of
 * each named mixin found in the DefinitionRule. The compiled form is kept in an AtomicReference
 * and reused by every later call. The compiled rule first checks for null and for the object type.
 * It then runs four structural checks and collects all their problems. Only when none of those
 * checks reports a problem does it recurse into each field, using that field's own rule and a
 * child ValidationContext.
 */
package com.amazonaws.awl.validator.rule;

import com.amazonaws.awl.validator.ErrorCode;
import com.amazonaws.awl.validator.Problem;
import com.amazonaws.awl.validator.ProblemBuilder;
import com.amazonaws.awl.validator.util.CommonProblems;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeType;
import lombok.Data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

/*
Error Codes and Error Messages:
    1) SCHEMA_VALIDATION_FAILED: "These fields are required: [_REQUIRED_FIELDS_]"
    2) SCHEMA_VALIDATION_FAILED: "Field [_INVALID_FIELD_NAME_] is not supported"
    3) SCHEMA_VALIDATION_FAILED: "There should only be one of the following fields: [_FIELDS_]"
    4) SCHEMA_VALIDATION_FAILED: "This object should have only one of the following fields: [_FIELDS_]"
    5) ERROR_CODES_FOR_FIELD_VALIDATORS
 */
/**
 * {@link FieldRule} for type Object
 * Order of validation
 * 1) check if object is nullable
 * 2) verify that all required fields are present
 * 3) verify that all the fields in the node being validated are supported
 * 4) verify that exactly one field of each required exclusion fields set is present
 * 5) verify that at most one field of each "exclusion" set is present.
 *
 */
public class RegularObjectRule implements FieldRule {
    /* Corresponding fields in the uncompiled rule that is read from JSON representation*/
    private final boolean isNullable;
    private final Set<String> mixinNamesInUncompiledRule;
    private final Map<String, FieldRule> rulesPerFieldInUncompiledRule;
    private final Set<String> requiredFieldsInUncompiledRule;
    private final Set<String> requiredAndExclusiveFieldSetInUncompiledRule;
    /**
     * Empty until the first validate call. After that it holds the single CompiledRule that every
     * call delegates to.
     */
    private AtomicReference<CompiledRule> compiledRule;

    @JsonCreator
    public RegularObjectRule(@JsonProperty("Nullable") Boolean isNullable,
                             @JsonProperty("Mixins") Set<String> mixinNames,
                             @JsonProperty("Fields") Map<String, FieldRule> rulesPerField,
                             @JsonProperty("RequiredFields") Set<String> requiredFields,
                             @JsonProperty("OneOfTheseFieldsRequired") Set<String> oneOfTheseFieldsRequired) {
        // A missing Nullable property counts as true, so null values pass unless the rule sets
        // Nullable to false.
        this.isNullable = isNullable == null ? true : isNullable;
        // Absent set properties become empty sets, never null, so compilation can union and
        // iterate them without checks. The field-rule map is stored as passed and is copied during
        // compilation.
        this.mixinNamesInUncompiledRule = mixinNames == null ?
                new HashSet<String>() : new HashSet<String>(mixinNames);
        this.rulesPerFieldInUncompiledRule = rulesPerField == null ?
                new HashMap<String, FieldRule>() : rulesPerField;
        this.requiredFieldsInUncompiledRule = requiredFields == null ?
                new HashSet<String>() : new HashSet<String>(requiredFields);
        this.requiredAndExclusiveFieldSetInUncompiledRule = oneOfTheseFieldsRequired == null ?
                new HashSet<String>() : new HashSet<String>(oneOfTheseFieldsRequired);
        this.compiledRule = new AtomicReference<>();
    }

    @Override
    public List<Problem> validate(JsonNode currentJsonNode,
                                  DefinitionRule definitionRule,
                                  ValidationContext validationContext) {
        // The null check skips building once a compiled rule exists. compareAndSet installs a
        // candidate only while the slot is still empty, so when calls race, one CompiledRule wins
        // and the other candidates are dropped. The winner is built from that call's
        // DefinitionRule, and later calls with a different DefinitionRule still reuse it.
        if (compiledRule.get() == null) {
            compiledRule.compareAndSet(null, new CompiledRule(definitionRule, this));
        }
        // Reading the reference again, instead of keeping the locally built candidate, makes every
        // caller use the instance that was actually installed.
        return compiledRule.get().validate(currentJsonNode, definitionRule, validationContext);
    }

    @Data
    public static class CompiledRule {

        private Map<String, FieldRule> rulesPerField;
        private Set<String> requiredFields;
        /**
         * One set per required one-of group. The rule's own OneOfTheseFieldsRequired set comes
         * first, then one set for each mixin whose required-exclusive set is non-empty.
         */
        private List<Set<String>> listOfRequiredAndExclusiveFieldSets;
        /**
         * At-most-one groups come only from mixins, because the uncompiled rule has no property
         * for them.
         */
        private List<Set<String>> listOfExclusiveFieldSets;
        private boolean isNullable;

        public CompiledRule(DefinitionRule definitionRule, RegularObjectRule uncompiledRule) {
            generateCompiledRule(definitionRule, uncompiledRule);
        }

        private void generateCompiledRule(DefinitionRule definitionRule, RegularObjectRule uncompiledRule) {

            List<Set<String>> completeListOfRequiredExclusiveFields = new ArrayList<>();
            List<Set<String>> completeListOfExclusiveFields = new ArrayList<>();

            // The rule's own one-of set is added even when empty.
            // verifyThatObjectHasOnlyOneOfTheseFields skips empty sets, so it reports nothing for
            // such a set.
            completeListOfRequiredExclusiveFields.add(uncompiledRule.requiredAndExclusiveFieldSetInUncompiledRule);
            Set<String> completeSetOfRequiredFields = new HashSet<>(uncompiledRule.requiredFieldsInUncompiledRule);
            Map<String, FieldRule> completeRulesPerField = new HashMap<>(uncompiledRule.rulesPerFieldInUncompiledRule);

            // Each mixin adds to the result. Its required fields are unioned in, its non-empty
            // exclusion sets become new groups, and its field rules join the map.
            for (String mixinName : uncompiledRule.mixinNamesInUncompiledRule) {
                Mixin mixin = definitionRule.getMixin(mixinName);
                completeSetOfRequiredFields.addAll(mixin.getRequiredFields());
                if (!mixin.getRequiredExclusiveFields().isEmpty()) {
                    completeListOfRequiredExclusiveFields.add(mixin.getRequiredExclusiveFields());
                }
                if (!mixin.getExclusiveFields().isEmpty()) {
                    completeListOfExclusiveFields.add(mixin.getExclusiveFields());
                }

                final Map<String, FieldRule> rulesPerFieldForMixin = mixin.getRulesPerField();
                // A field defined by both the rule and a mixin, or by two mixins, throws instead
                // of overriding. The exception leaves the CompiledRule constructor before
                // compareAndSet, so it escapes that validate call, compiledRule stays empty, and
                // the next call tries to compile again.
                rulesPerFieldForMixin.forEach((fieldName, rule) -> {
                    if(completeRulesPerField.containsKey(fieldName)) {
                        throw new RuntimeException("Duplicate rules for the same field, " + fieldName);
                    }
                    completeRulesPerField.put(fieldName, rule);
                });
            }

            this.requiredFields = completeSetOfRequiredFields;
            this.rulesPerField = completeRulesPerField;
            this.listOfRequiredAndExclusiveFieldSets = completeListOfRequiredExclusiveFields;
            this.listOfExclusiveFieldSets = completeListOfExclusiveFields;
            this.isNullable = uncompiledRule.isNullable;
        }

        public List<Problem> validate(JsonNode currentJsonNode,
                                      DefinitionRule definitionRule,
                                      ValidationContext validationContext) {
            List<Problem> problemsFound = new ArrayList<>();
            // A null value passes when the rule is nullable and yields one null-value problem
            // otherwise. No structural checks run in either case.
            if (currentJsonNode.isNull()) {
                if (!isNullable) {
                    problemsFound.add(CommonProblems.getProblemForUnexpectedNullValue(validationContext.getPointerToJsonNode()));
                    return problemsFound;
                }
                return Collections.emptyList();
            }
            // A non-object value gets a single type problem that also states whether null was
            // allowed, and the method returns right after it. The field-name checks below only
            // make sense for an object.
            if (!currentJsonNode.isObject()) {
                problemsFound.add(CommonProblems.getProblemForUnexpectedType(validationContext.getPointerToJsonNode(),
                        JsonNodeType.OBJECT,
                        isNullable));
            }
            if (!problemsFound.isEmpty() || currentJsonNode.isNull()) {
                return problemsFound;
            }
            // All four structural checks run even after one fails, so a single pass reports every
            // missing, unsupported and conflicting field together.
            problemsFound.addAll(validateAgainstRequiredFields(currentJsonNode, validationContext));
            problemsFound.addAll(validateAgainstSupportedFields(currentJsonNode, validationContext));
            problemsFound.addAll(validateAgainstRequiredButMutuallyExclusiveFields(currentJsonNode, validationContext));
            problemsFound.addAll(validateAgainstMutuallyExclusiveFields(currentJsonNode, validationContext));
            //if all the general verifications pass, dig deep.
            if (!problemsFound.isEmpty()) {
                // Stopping here also protects the per-field pass. Reaching it means the
                // supported-fields check passed, so every field name has an entry in rulesPerField
                // and the lookup below never yields null.
                return problemsFound;
            }
            //now that node is verified as a supported object, let's verify each field that is found against corresponding
            //rule.
            problemsFound.addAll(validateFieldsAgainstCorrespondingRules(currentJsonNode, definitionRule, validationContext));

            return problemsFound;
        }

        private List<Problem> validateAgainstRequiredFields(JsonNode currentJsonNode, ValidationContext validationContext) {
            List<Problem> problemsFound = new ArrayList<>();
            // Starts from all required names and removes each name the object has, leaving the
            // missing ones. For example, required {Type, Next} and an object with Type and Comment
            // leave {Next}, which gives one problem listing [Next].
            Set<String> requiredFieldsNotFound = new HashSet<>(requiredFields);
            // The method reference forms an Iterable that calls fieldNames() again on every
            // iteration, so the same Iterable can be walked many times.
            Iterable<String> fieldNames = currentJsonNode::fieldNames;
            for (String currentFieldName : fieldNames) {
                requiredFieldsNotFound.remove(currentFieldName);
            }
            if (!requiredFieldsNotFound.isEmpty()) {
                //always return a single problem for all missing required parameters.
                problemsFound.add(ProblemBuilder.build(ErrorCode.SCHEMA_VALIDATION_FAILED,
                        String.format("These fields are required: %s", requiredFieldsNotFound),
                        validationContext.getPointerToJsonNode()));
            }
            return problemsFound;
        }

        private List<Problem> validateAgainstSupportedFields(JsonNode currentJsonNode, ValidationContext validationContext) {
            List<Problem> problemsFound = new ArrayList<>();
            // A field counts as supported when it has a rule in the merged map, so fields defined
            // by mixins are accepted. Each unsupported field produces its own problem.
            Set<String> supportedFields = this.rulesPerField.keySet();
            Iterable<String> fieldNames = currentJsonNode::fieldNames;
            for (String currentFieldName : fieldNames) {
                if (!supportedFields.contains(currentFieldName)) {
                    problemsFound.add(ProblemBuilder.build(ErrorCode.SCHEMA_VALIDATION_FAILED,
                            String.format("Field '%s' is not supported", currentFieldName),
                            validationContext.getPointerToJsonNode()));
                }
            }
            return problemsFound;
        }

        private List<Problem> validateAgainstRequiredButMutuallyExclusiveFields(JsonNode currentJsonNode,
                                                                                ValidationContext validationContext) {
            List<Problem> problemsFound = new ArrayList<>();
            Iterable<String> fieldNames = currentJsonNode::fieldNames;
            // The same Iterable is streamed once per group. This works because each stream obtains
            // a fresh field-name iterator.
            listOfRequiredAndExclusiveFieldSets.forEach(exclusiveFieldSet ->
                    problemsFound.addAll(verifyThatObjectHasOnlyOneOfTheseFields(fieldNames, exclusiveFieldSet, validationContext, true)));
            return problemsFound;
        }

        private List<Problem> validateAgainstMutuallyExclusiveFields(JsonNode currentJsonNode,
                                                                     ValidationContext validationContext) {
            List<Problem> problemsFound = new ArrayList<>();
            Iterable<String> fieldNames = currentJsonNode::fieldNames;
            listOfExclusiveFieldSets.forEach(exclusiveFieldSet ->
                    problemsFound.addAll(verifyThatObjectHasOnlyOneOfTheseFields(fieldNames, exclusiveFieldSet, validationContext, false)));
            return problemsFound;
        }

        private List<Problem> verifyThatObjectHasOnlyOneOfTheseFields(Iterable<String> fieldNames,
                                                                      Set<String> exclusiveFields,
                                                                      ValidationContext validationContext,
                                                                      boolean required) {
            List<Problem> problemsFound = new ArrayList<>();
            // An empty group can never be satisfied or violated, so it is skipped.
            if (exclusiveFields.isEmpty()) {
                return problemsFound;
            }
            Set<String> exclusiveFieldNamesFound = StreamSupport.stream(fieldNames.spliterator(), false)
                    .filter(exclusiveFields::contains)
                    .collect(Collectors.toSet());
            // For a required group, zero present fields gives the "only one of" problem. In any
            // group, more than one present field gives the "There should only be one" problem.
            // With group {X, Y}: neither present fails only when the group is required, both
            // present always fails, and exactly one passes.
            if (required && exclusiveFieldNamesFound.isEmpty()) {
                problemsFound.add(ProblemBuilder.build(ErrorCode.SCHEMA_VALIDATION_FAILED,
                        String.format("This object should have only one of the following fields: %s", exclusiveFields),
                        validationContext.getPointerToJsonNode()));
            } else if (exclusiveFieldNamesFound.size() > 1) {
                problemsFound.add(ProblemBuilder.build(ErrorCode.SCHEMA_VALIDATION_FAILED,
                        String.format("There should only be one of the following fields: %s", exclusiveFields),
                        validationContext.getPointerToJsonNode()));
            }
            return problemsFound;
        }

        private List<Problem> validateFieldsAgainstCorrespondingRules(JsonNode currentJsonNode,
                                                                      DefinitionRule definitionRule,
                                                                      ValidationContext validationContext) {
            List<Problem> problemsFound = new ArrayList<>();
            Iterable<String> fieldNames = currentJsonNode::fieldNames;
            // Each field value is checked by its own rule with a new context. That context points
            // at the sub-field and links back to the current one, so nested problems carry the
            // field's location.
            for (String fieldName : fieldNames) {
                FieldRule ruleForCurrentField = this.rulesPerField.get(fieldName);
                JsonNode currentField = currentJsonNode.get(fieldName);
                problemsFound.addAll(ruleForCurrentField.validate(currentField,
                        definitionRule,
                        new ValidationContext(validationContext.getPointerToJsonNode().createPointerToSubField(fieldName, currentJsonNode),
                                validationContext)));
            }
            return problemsFound;
        }
    }
}
