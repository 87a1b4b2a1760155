/*
 * Holds per-field rules plus requiredness and exclusivity constraints, built by Jackson from the
 * keys RequiredFields, Fields, AllFieldsRequiredExclusive and AllFieldsExclusive. Absent
 * collections become empty, so the getters never return null. When a flag is set, the matching
 * exclusive field set is derived from the keys of the rule map.
 */
package com.amazonaws.awl.validator.rule;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@Data
public class Mixin {

    private final Set<String> requiredFields;

    private final Map<String, FieldRule> rulesPerField;

    private final boolean areAllFieldsRequiredAndMutuallyExclusive;

    private final boolean areAllFieldsMutuallyExclusive;

    /**
     * An absent flag arrives as false because the parameters are primitive booleans.
     */
    @JsonCreator
    public Mixin(
        @JsonProperty("RequiredFields") Set<String> requiredFields,
        @JsonProperty("Fields") Map<String, FieldRule> rulesPerField,
        @JsonProperty("AllFieldsRequiredExclusive") boolean areAllFieldsRequiredAndMutuallyExclusive,
        @JsonProperty("AllFieldsExclusive") boolean areAllFieldsMutuallyExclusive) {

        // The required set is copied, so later changes to the caller's set do not affect it. The
        // rule map is stored as given, so changes to that map do show through.
        this.requiredFields = requiredFields == null ? new HashSet<>() : new HashSet<>(requiredFields);
        this.rulesPerField = rulesPerField == null ? new HashMap<>() : rulesPerField;
        this.areAllFieldsRequiredAndMutuallyExclusive = areAllFieldsRequiredAndMutuallyExclusive;
        this.areAllFieldsMutuallyExclusive = areAllFieldsMutuallyExclusive;
    }

    public Map<String, FieldRule> getRulesPerField() {
        return rulesPerField;
    }

    public Set<String> getRequiredFields() {
        return requiredFields;
    }

    public Set<String> getRequiredExclusiveFields() {
        // Each call returns a fresh set. With Fields {A, B} and the flag set, the result is {A,
        // B}; with the flag unset, it is empty. Changing the returned set never alters this mixin.
        return areAllFieldsRequiredAndMutuallyExclusive ? new HashSet<>(rulesPerField.keySet()) : new HashSet<>();
    }

    public Set<String> getExclusiveFields() {
        return areAllFieldsMutuallyExclusive ? new HashSet<>(rulesPerField.keySet()) : new HashSet<>();
    }

    public boolean isAreAllFieldsRequiredAndMutuallyExclusive() {
        return areAllFieldsRequiredAndMutuallyExclusive;
    }

    public boolean isAreAllFieldsMutuallyExclusive() {
        return areAllFieldsMutuallyExclusive;
    }
}
