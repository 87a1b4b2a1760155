package com.amazonaws.awl.validator.rule;

import com.amazonaws.awl.validator.NodeValidator;
import com.amazonaws.awl.validator.Problem;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The master rule of the definition.
 * <p>
 * This is what gets loaded from the definition file - and then the root field
 * must be found, and the rest of the parsing is deferred to it.
 */
public class DefinitionRule implements NodeValidator {
    private final String rootNodeType;
    private final Map<String, FieldRule> rulesPerType;
    private final Map<String, Mixin> mixinsByName;

    /**
     * Create an instance of the master definition rule (read the comments on parameters).
     *
     * @param rootNodeType  The title of the root data structure (corresponds to a key in the {@code rulesPerType} map)
     * @param rulesPerType Map of the Field Types to their rules
     * @param mixinsByName Map of mixin names to their mixins
     */
    @JsonCreator
    public DefinitionRule(@JsonProperty("RootType") String rootNodeType,
                          @JsonProperty("Types") Map<String, FieldRule> rulesPerType,
                          @JsonProperty("Mixins") Map<String, Mixin> mixinsByName) {
        this.rootNodeType = rootNodeType;
        // Absent "Types" or "Mixins" sections become empty maps, so lookups return null instead of
        // failing on a null map.
        this.rulesPerType = rulesPerType == null ? new HashMap<>() : rulesPerType;
        this.mixinsByName = mixinsByName == null ? new HashMap<>() : mixinsByName;
    }

    public FieldRule getRuleForType(String type) {
        // Returns null for a name that is not a key in "Types".
        return rulesPerType.get(type);
    }

    public Mixin getMixin(String mixinName) {
        return mixinsByName.get(mixinName);
    }

    @Override
    public List<Problem> validate(JsonNode parsedDefinition, ValidationContext validationContext) {
        // The root rule receives this instance, so nested CustomRule lookups resolve against the
        // same type map.
        FieldRule ruleForStateMachine = getRuleForRootNode();
        return ruleForStateMachine.validate(parsedDefinition, this, validationContext);
    }

    private FieldRule getRuleForRootNode() {
        // rootNodeType must name a key in "Types".
        return rulesPerType.get(rootNodeType);
    }
}
