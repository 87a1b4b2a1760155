/*
 * Carries the pointer to the node being validated together with a service API registry and a state
 * machine type; Lombok @Data generates getters, equals, hashCode and toString over the three final
 * fields.
 */
package com.amazonaws.awl.validator.rule;

import com.amazonaws.awl.validator.util.PointerToJsonNode;
import com.amazonaws.services.stepfunctions.model.StateMachineType;
import com.amazonaws.states.connectors.ServiceAPIRegistry;
import lombok.Data;

@Data
public class ValidationContext {
    private final PointerToJsonNode pointerToJsonNode;
    private final ServiceAPIRegistry serviceAPIRegistry;
    private final StateMachineType stateMachineType;

    /**
     * Steps into a child node: only the pointer changes, while the registry and state machine type
     * are copied from the given context.
     */
    public ValidationContext(PointerToJsonNode pointerToJsonNode, ValidationContext validationContext) {
        this(pointerToJsonNode, validationContext.getServiceAPIRegistry(), validationContext.getStateMachineType());
    }

    public ValidationContext(PointerToJsonNode pointerToJsonNode, ServiceAPIRegistry serviceAPIRegistry) {
        // Without an explicit type the context assumes STANDARD.
        this(pointerToJsonNode, serviceAPIRegistry, StateMachineType.STANDARD);
    }

    public ValidationContext(PointerToJsonNode pointerToJsonNode, ServiceAPIRegistry serviceAPIRegistry, StateMachineType stateMachineType) {
        this.pointerToJsonNode = pointerToJsonNode;
        this.serviceAPIRegistry = serviceAPIRegistry;
        this.stateMachineType = stateMachineType;
    }
}
