/*
 * Base for state executors. It holds the per-state context set by init and supplies the data-flow
 * steps that subclasses call in order. getFilteredInput applies InputPath, and getEffectiveInput
 * adds Parameters interpolation and a payload size check. getEffectiveResult applies
 * ResultSelector, and getEffectiveOutput injects the result at ResultPath, applies OutputPath and
 * checks size again. Path and interpolation failures are rethrown as ExecutionException tagged
 * with the state name and entered event id.
 */
package com.amazonaws.stepfunctions.local.runtime.executors;

import com.amazonaws.stepfunctions.local.model.ExecutionModel;
import com.amazonaws.stepfunctions.local.model.definition.states.StateDefinition;
import com.amazonaws.stepfunctions.local.runtime.DataFilter;
import com.amazonaws.stepfunctions.local.runtime.ExecutionContextProvider;
import com.amazonaws.stepfunctions.local.runtime.exceptions.AwlParserException;
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionException;
import com.amazonaws.stepfunctions.local.runtime.exceptions.InterpolationException;
import com.amazonaws.stepfunctions.local.validation.LimitValidator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.function.Supplier;

import lombok.Getter;

@Getter
public abstract class StateExecutor implements Executor {
    /**
     * Used only by this base class, for interpolation output and context serialization; a
     * subclass's injected mapper is a different instance.
     */
    private final ObjectMapper mapper = new ObjectMapper();
    protected ExecutionModel executionModel;
    /**
     * The input is held per thread. A value set by init on one thread reads as null from any other
     * thread that calls these methods.
     */
    protected ThreadLocal<String> input = new ThreadLocal<>();
    protected String stateName;
    protected long lastEventId;
    protected long enteredEventId;
    protected StateDefinition stateDefinition;

    public void init(final ExecutionModel executionModel, final StateDefinition stateDefinition,
                     final String stateName, final String input, final long enteredEventId) {
        this.stateDefinition = stateDefinition;
        this.executionModel = executionModel;
        this.stateName = stateName;
        this.input.set(input);
        // lastEventId starts at the entered event id, so the first event a subclass records chains
        // from the StateEntered event.
        this.lastEventId = enteredEventId;
        this.enteredEventId = enteredEventId;
    }

    /**
     * Returns null by default.
     */
    public String generateToken() {
        return null;
    }

    protected String getExecutionArn() {
        return this.executionModel.getExecutionArn();
    }

    public String getFilteredInput() {
        String filteredInput = this.input.get();
        try {
            filteredInput = DataFilter.getFilteredData(filteredInput, getExecutionContextStringSupplier(),
                    this.stateDefinition.getInputPath());
        } catch (AwlParserException e) {
            throw ExecutionException.stateExecutionRuntimeException(this.stateName, this.enteredEventId, e.getMessage());
        }
        return filteredInput;
    }

    public String getEffectiveInput() {
        return getEffectiveInput(null);
    }

    /**
     * With null parameters, the effective input is the filtered input. Otherwise Parameters is
     * interpolated against the filtered input and reserialized to JSON text. The size check runs
     * in both cases.
     */
    public String getEffectiveInput(final JsonNode parameters) throws ExecutionException {
        String effectiveInput = getFilteredInput();
        if (parameters != null) {
            try {
                final JsonNode effectiveInputNode = DataFilter.interpolate(parameters, effectiveInput,
                        getExecutionContextJsonNodeSupplier(), getExecutionContextStringSupplier());
                effectiveInput = mapper.writeValueAsString(effectiveInputNode);
            } catch (InterpolationException | JsonProcessingException e) {
                throw ExecutionException.stateExecutionRuntimeException(this.stateName, this.enteredEventId, e.getMessage());
            }
        }

        if (!LimitValidator.isPayloadOfValidSize(effectiveInput)) {
            // This parameters-specific error is distinct from the one getEffectiveOutput raises
            // for an oversized output.
            throw ExecutionException.dataLimitExceededErrorForParametersValidation(this.stateName);
        }
        return effectiveInput;
    }

    /**
     * With no selector, the result passes through unchanged. Unlike input and output, no size
     * check is made here.
     */
    public String getEffectiveResult(final String result, final JsonNode resultSelector) throws ExecutionException {
        if (resultSelector != null) {
            try {
                final JsonNode effectiveResultNode = DataFilter.interpolate(resultSelector, result,
                        getExecutionContextJsonNodeSupplier(), getExecutionContextStringSupplier());
                return mapper.writeValueAsString(effectiveResultNode);
            } catch (InterpolationException | JsonProcessingException e) {
                throw ExecutionException.stateExecutionRuntimeException(this.stateName, this.enteredEventId, e.getMessage());
            }
        }
        return result;
    }

    public String getEffectiveOutput(final String result) throws ExecutionException {
        // With a null result, ResultPath is skipped and the raw input, not the InputPath-filtered
        // one, goes straight to OutputPath.
        String effectiveOutput = this.input.get();
        if (result != null) {
            // The result is injected into the raw thread-local input, not the filtered or
            // Parameters-transformed input.
            effectiveOutput = DataFilter.getInjectedOutput(this.input.get(), this.stateDefinition.getResultPath(),
                    result);
        }
        try {
            effectiveOutput = DataFilter.getFilteredData(effectiveOutput, getExecutionContextStringSupplier(),
                    this.stateDefinition.getOutputPath());
        } catch (AwlParserException e) {
            throw ExecutionException.stateExecutionRuntimeException(this.stateName, this.enteredEventId,
                    e.getMessage());
        }

        if (!LimitValidator.isPayloadOfValidSize(effectiveOutput)) {
            throw ExecutionException.dataLimitExceededError(this.stateName);
        }
        return effectiveOutput;
    }

    protected void validateNotNullValue(final String data) {
        // This compares against the JSON text null; a Java null reference passes the check.
        if ("null".equals(data)) {
            throw ExecutionException.runtimeError("Unable to apply Path transformation to null or empty input.");
        }
    }

    protected Supplier<String> getExecutionContextStringSupplier() {
        // The string supplier reuses one provider instance across get() calls, while the JsonNode
        // supplier creates a new provider on each call. Both build the context lazily, only when
        // get() is invoked.
        final ExecutionContextProvider executionContextProvider = new ExecutionContextProvider();
        return () -> serializeJsonNode(executionContextProvider.getExecutionContext(this));
    }

    protected Supplier<JsonNode> getExecutionContextJsonNodeSupplier() {
        return () -> new ExecutionContextProvider().getExecutionContext(this);
    }

    public String serializeJsonNode(final JsonNode jsonNode) {
        // A null context node and a serialization failure both raise the same
        // InterpolationException message.
        if (jsonNode == null) {
            throw new InterpolationException("Unable to apply Path transformation to null or empty input.");
        }
        try {
            return mapper.writeValueAsString(jsonNode);
        } catch (JsonProcessingException e) {
            throw new InterpolationException("Unable to apply Path transformation to null or empty input.");
        }
    }
}
