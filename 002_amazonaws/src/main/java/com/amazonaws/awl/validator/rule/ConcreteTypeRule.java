package com.amazonaws.awl.validator.rule;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Validation rule for specific types of structure (sub-types of objects).
 * <p>
 * To establish the correct sub-type out of a set of specific implementations,
 * different strategies are used, thus allowing for extension of definition
 * files with new sub-type structures and mapping strategies.
 * <p>
 * The Jackson annotations below select the implementation from the 'MappingType' field:
 * - 'FieldValue' maps to RuleForConcreteTypeMappedOnFieldValue
 * - 'FieldPresence' maps to RuleForConcreteTypeMappedOnFieldPresence
 * <p>
 * When new mapping strategies are required, new implementation of the ConcreteTypeRule
 * can be added to the list in the annotations below - no changes are needed on the
 * parsing flow itself.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "MappingType", visible = true)
@JsonSubTypes({
        // These names must match the "MappingType" values in the definition file exactly. With
        // Jackson's default settings, an unknown value fails loading the definition. visible=true
        // keeps the property readable by the implementations.
        @JsonSubTypes.Type(value = RuleForConcreteTypeMappedOnFieldValue.class, name = "FieldValue"),
        @JsonSubTypes.Type(value = RuleForConcreteTypeMappedOnFieldPresence.class, name = "FieldPresence")
})
public interface ConcreteTypeRule extends FieldRule {
}
