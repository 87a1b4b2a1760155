/*
 * Immutable location of a node within the validated JSON document, written as a slash-separated
 * path with bracketed array indexes, plus the node that contains it. Each child pointer is derived
 * from its parent pointer, starting from the root pointer.
 */
package com.amazonaws.awl.validator.util;

import com.fasterxml.jackson.databind.JsonNode;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode
public class PointerToJsonNode {
    private static final String ROOT_NODE_LOCATION = "/";
    private final String currentLocation;
    /**
     * Null for the root pointer; otherwise the object or array holding the field or entry.
     */
    private final JsonNode parentNode;

    public static PointerToJsonNode createPointerToRootNode() {
        return new PointerToJsonNode(ROOT_NODE_LOCATION, null);
    }

    private PointerToJsonNode(String currentLocation, JsonNode parentNode) {
        this.currentLocation = currentLocation;
        this.parentNode = parentNode;
    }

    public PointerToJsonNode createPointerToSubField(String nameOfCurrentField, JsonNode parentNode) {
         // Compared by reference: only the root pointer holds this constant, so a field under the
         // root gives "/States" and a field under that gives "/States/Pass" without a doubled
         // slash.
         String newChainLocation = this.currentLocation == ROOT_NODE_LOCATION ?
             this.currentLocation + nameOfCurrentField : 
             this.currentLocation + "/" + nameOfCurrentField;
        return new PointerToJsonNode(newChainLocation, parentNode);
    }

    public PointerToJsonNode createPointerToArrayEntry(long entryIndex, JsonNode parentNode) {
        // An index is appended without a slash, so "/Branches" with 0 becomes "/Branches[0]", and
        // an entry directly under the root becomes "/[0]".
        String newChainLocation = String.format("%s[%s]", currentLocation, entryIndex);
        return new PointerToJsonNode(newChainLocation, parentNode);
    }

    public String getLocation() {
        return this.currentLocation;
    }

    public JsonNode getParentNode() {
        return this.parentNode;
    }
}
