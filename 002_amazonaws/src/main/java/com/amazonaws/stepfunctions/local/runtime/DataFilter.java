package com.amazonaws.stepfunctions.local.runtime;

import com.amazonaws.asl.json.InvalidReferencePathException;
import com.amazonaws.asl.json.PathStep;
import com.amazonaws.asl.json.PathValidator;
import com.amazonaws.asl.json.intrinsic.EvaluationException;
import com.amazonaws.asl.json.intrinsic.ParserUtils;
import com.amazonaws.asl.json.intrinsic.parser.ParseException;
import com.amazonaws.states.connectors.common.EnglishGrammar;
import com.amazonaws.stepfunctions.local.runtime.exceptions.AwlParserException;
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionException;
import com.amazonaws.stepfunctions.local.runtime.exceptions.InterpolationException;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.InvalidJsonException;
import com.jayway.jsonpath.InvalidPathException;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.Option;
import com.jayway.jsonpath.PathNotFoundException;
import com.jayway.jsonpath.Predicate;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Static helpers that apply Amazon States Language paths. All of them share one ObjectMapper.
 */
public class DataFilter {

	private static final String JSON_PATH_ROOT = "$";
	/**
	 * "$$" addresses the Context Object. Dropping its first character turns "$$.Execution.Id" into
	 * "$.Execution.Id", which is then read against the context.
	 */
	private static final String CONTEXT_OBJECT_ROOT = "$$";

	private static final ObjectMapper MAPPER = new ObjectMapper();

	/**
	 * For each key value pair in a Payload Template, use JsonPath expressions
	 * to get the corresponding key value pair from the effective input.
	 *
	 * @param payloadTemplate
	 *            a JsonNode which is expected to contain pseudo-key-value pairs
	 *            where the 'key' ends with '.$' (aka a
	 *            "pseudo-json-key"), and the 'value' is either a literal or
	 *            JsonPath referring to part of <code>inputString</code>.
	 * @param inputString
	 *            a String whose contents are JSON that will be used as the
	 *            source of data for JsonPath
	 * @return a new JsonNode which uses the resolved value for each given
	 *         'pseudo-json-key'
	 */
	public static JsonNode interpolate(JsonNode payloadTemplate, String inputString, Supplier<JsonNode> executionContextJsonNodeSupplier,
			Supplier<String> executionContextStringSupplier) {
		// Blank input is rejected before parsing, so whitespace-only text never reaches the
		// mapper.
		if (inputString == null || inputString.trim().length() == 0) {
			throw new InterpolationException("Unable to apply Path transformation to null or empty input.");
		}

		Object input;
		try {
			// The input is parsed into plain maps and lists so JsonPath can read it directly.
			input = MAPPER.readValue(inputString, Object.class);
		} catch (JsonParseException e) {
			throw new InterpolationException("The input " + inputString + " is not valid JSON", e);
		} catch (IOException e) {
			// Only syntax errors become InterpolationException; any other read failure is raised
			// as IllegalStateException.
			throw new java.lang.IllegalStateException("The input " + inputString + " is not valid JSON", e);
		}

		// The caller's template is deep-copied, so interpolation never mutates it and it can be
		// reused.
		JsonNode payloadTemplateClone = payloadTemplate.deepCopy();

		interpolate(payloadTemplateClone, input, inputString, executionContextJsonNodeSupplier, executionContextStringSupplier);

		return payloadTemplateClone;
	}

	/**
	 * Helper function to parse JSONPaths or ReferencePaths against an input.
	 * The path calculation may be in either the Context Object (using the '$$'
	 * syntax) or the Input data (using '$').
	 *
	 * @param data
	 *            The input JSON data.
	 * @param executionContextStringSupplier
	 *            A supplier of the Context Object for the execution.
	 * @param path
	 *            The JSONPath or ReferencePath expression to apply against the
	 *            data. The path calculation may be in either the Context Object
	 *            (using the '$$' syntax) or the Input data (using '$').
	 * @return the String data post-calculation.
	 * @throws AwlParserException
	 */
	public static String getFilteredData(String data, Supplier<String> executionContextStringSupplier, String path) throws AwlParserException {
		// The "$$" test must come before the plain "$" handling, because every Context Object path
		// also starts with "$".
		if (path != null && path.startsWith(CONTEXT_OBJECT_ROOT)) {
			return getFilteredData(executionContextStringSupplier.get(), path.substring(1));
		}

		return getFilteredData(data, path);
	}

	/**
	 * Helper function to parse JSONPaths on Step Functions input.
	 *
	 * @param data
	 *            the JSON input
	 * @param path
	 *            a JSONPath expression; null yields an empty object
	 * @return the String contents of the path to the data.
	 * @throws AwlParserException
	 */
	public static String getFilteredData(String data, String path) throws AwlParserException {
		// A null path gives an empty object, not the input.
		if (path == null) {
			return "{}";
		}
		// "$" returns the data unchanged without parsing, so even "null" or empty data pass
		// through here.
		if (path.equals(JSON_PATH_ROOT)) {
			return data;
		} else if("null".equals(data) || data.isEmpty()) {
			throw new AwlParserException("Unable to apply Path transformation to null or empty input.");
		} else {
			try {
				// The JsonPath result is written back out as JSON text, so a selected string comes
				// back quoted.
				return MAPPER.writeValueAsString(com.jayway.jsonpath.JsonPath.read(data, path));
			} catch(IOException | InvalidPathException e) {
				throw new AwlParserException("Invalid path '" + path + "' : " + e.getMessage(), e);
			} catch(InvalidJsonException e) {
				throw new AwlParserException("Unable to apply Path transformation: The provided input is not valid JSON.", e);
			}
		}
	}

	/**
	 * Helper function to resolve an arbitrary ArrayPath (possibly in the
	 * Context Object) against the input data.
	 *
	 * @param input
	 *            the JSON input data
	 * @param executionContextStringSupplier
	 *            the context object
	 * @param path
	 *            the ArrayPath which points to the next array, and
	 *            which may originate in the Context Object or the data
	 * @return the JsonNode at the location pointed to by the ArrayPath.
	 * @throws AwlParserException
	 * @throws InvalidReferencePathException
	 */
	public static JsonNode getArrayNodeAtReferencePath(String input, Supplier<String> executionContextStringSupplier, String path)
			throws AwlParserException, InvalidReferencePathException {
		// Only a valid parameter path that starts with "$$" is resolved against the context.
		// Everything else goes to the input overload, where parsing rejects invalid paths.
		if (PathValidator.isValidParameterPath(path)) {
			if (path.startsWith(CONTEXT_OBJECT_ROOT)) {
				return getArrayNodeAtReferencePath(executionContextStringSupplier.get(), path.substring(1));
			}
		}
		return getArrayNodeAtReferencePath(input, path);
	}

	/**
	 * Helper function to resolve an arbitrary ArrayPath against the input data.
	 *
	 * @param input
	 *            the JSON input data
	 * @param referencePath
	 *            the ArrayPath which points to the next array
	 * @return the JsonNode at the location pointed to by the ArrayPath.
	 * @throws AwlParserException
	 * @throws InvalidReferencePathException
	 */
	public static JsonNode getArrayNodeAtReferencePath(String input, String referencePath) throws AwlParserException, InvalidReferencePathException {
		List<PathStep> steps;
		try {
			steps = PathValidator.parseReferencePath(referencePath);
		} catch (InvalidReferencePathException e) {
			throw new AwlParserException("Invalid Reference path \"" + referencePath + "\": " + e.getMessage());
		} catch (NullPointerException e) {
			// A null path makes parseReferencePath throw NullPointerException, which is reported
			// as a parser error here.
			throw new AwlParserException("Invalid Reference path \"null\": Reference path cannot be null");
		}

		JsonNode nodeAtReferencePath = traversePathStepsAgainstInput(input, steps);
		// Any resolved node that is not an array is rejected, including objects and scalars.
		if (!nodeAtReferencePath.isArray()) {
			throw new InvalidReferencePathException("Reference path \"" + referencePath + "\" must point to array.");
		}

		return nodeAtReferencePath;
	}

	/**
	 * Helper function to apply ResultPath to the input+result and return that
	 * as the next block's input.
	 *
	 * @param input
	 *            The String containing JSON that should be used as the input
	 * @param resultPath
	 *            The {@link JsonPath} representing the next block's resultPath
	 * @param output
	 *            The String containing JSON that should be used as the output
	 * @return The filtered output, with respect to resultPath.
	 */
	public static String getInjectedOutput(String input, String resultPath, String output) {
		// A null ResultPath drops the output and passes the input on unchanged; "$" does the
		// reverse.
		if (resultPath != null) {
			if (resultPath.equals("$")) { // replace entire input with result
				return output;
			} else { // default behavior (application of resultPath)
				return updateOutput(input, resultPath, output);
			}
		} else {
			return input;
		}
	}

	/**
	 * Helper function to apply the result to a new input specified by a path
	 * {@link JsonPath}
	 *
	 * @param input
	 *            The String containing JSON that should be used as the input
	 * @param jsonPath
	 *            The path to the target service's field of the payload to write
	 * @param injectedFields
	 *            The new payload to inject in the target service's field of the payload
	 * @return The filtered payload injected on the new input path.
	 * @throws AwlParserException
	 */
	public static String injectFields(String input, String jsonPath, String injectedFields) throws AwlParserException {
		try {
			// Supress exception is when the path does not match returns null
			Configuration supressExceptionConfiguration = Configuration.defaultConfiguration().addOptions(Option.SUPPRESS_EXCEPTIONS);
			Object inputJsonPathData = JsonPath.using(supressExceptionConfiguration)
					.parse(input)
					.read(JsonPath.compile(jsonPath));
			// A target missing from the input is handled exactly like a ResultPath write.
			if (inputJsonPathData == null) {
				// when matching field does not exist on the input, it is the same as ResultPath behavior
				return getInjectedOutput(input, jsonPath, injectedFields);
			}

			String inputDataJsonPathValue = getFilteredData(input, jsonPath);
			JsonNode targetServiceParams = MAPPER.readTree(injectedFields);
			// An existing target can only be merged when both sides are arrays. The input's
			// elements go after the injected ones, so injected [1,2] with existing [3] gives
			// [1,2,3].
			if(inputDataJsonPathValue != null) {
				if (targetServiceParams.isArray()) {
					JsonNode inputJsonPathNode = MAPPER.readTree(inputDataJsonPathValue);
					if (inputJsonPathNode.isArray()) {
						((ArrayNode)targetServiceParams).addAll((ArrayNode)inputJsonPathNode);
					} else {
						throw new AwlParserException("Cannot inject/override array into a property that exists and it is not an array");
					}

				} else {
					throw new AwlParserException("Cannot inject/override property that already exists in the input.");
				}
			}

			return getInjectedOutput(input, jsonPath, MAPPER.writeValueAsString(targetServiceParams));
		} catch (IOException | AwlParserException e) {
			// Both parse failures and the conflicts above are rewrapped, so the specific message
			// is only in the cause.
			throw new AwlParserException("Unable to parse and inject service parameters.", e);
		}
	}

	/**
	 * Walks objects and arrays recursively, replacing each "name.$" field with the value its path
	 * or intrinsic function resolves to.
	 */
	private static void interpolate(JsonNode rootNode, Object input, String inputString, Supplier<JsonNode> executionContextJsonNodeSupplier,
			Supplier<String> executionContextStringSupplier) {
		// The document a failing path was applied to, used in error messages
		String invalidJsonPathTarget = inputString;
		if (rootNode.isObject()) {
			ObjectNode parentNode = (ObjectNode) rootNode;

			// Changes are collected and applied after the loop, because changing parentNode while
			// its fields() iterator is open is not allowed.
			List<String> keysToRemove = new LinkedList<>();
			Map<String, JsonNode> entriesToAdd = new HashMap<>();

			Iterator<Map.Entry<String, JsonNode>> keys = parentNode.fields();
			while (keys.hasNext()) {
				Map.Entry<String, JsonNode> entry = keys.next();

				String key = entry.getKey();
				JsonNode value = entry.getValue();

				if (key.endsWith(".$")) {
					// Strips the two-character ".$" suffix, so "name.$" becomes "name".
					String trueKey = key.substring(0, key.length() - 2);

					if (!value.isTextual()) {
						throw new InterpolationException("The value for the field '" + key
								+ "' must be a STRING that is a valid JSONPath or intrinsic function expression but was " + EnglishGrammar.addArticle(value.getNodeType().name()));
					}

					String path = value.textValue();
					if (!PathValidator.isValidParameterPath(path)) {
						throw new InterpolationException("The value for the field '" + key + "' must be a valid JSONPath or intrinsic function expression");
					}

					JsonNode interpolatedValue;

					try {
						if (input == null || input.equals("")) {
							throw new InterpolationException("Unable to apply Path transformation to null or empty input.");
						} else if (path.startsWith(CONTEXT_OBJECT_ROOT)) {
							invalidJsonPathTarget = executionContextStringSupplier.get();
							// The Context Object is converted to a Map so JsonPath can read it,
							// and one "$" is dropped from the path.
							interpolatedValue = MAPPER
									.valueToTree(com.jayway.jsonpath.JsonPath.read(MAPPER.convertValue(executionContextJsonNodeSupplier.get(), Map.class), path.substring(1)));
						} else if (path.startsWith(JSON_PATH_ROOT)) {
							invalidJsonPathTarget = inputString;
							interpolatedValue = MAPPER.valueToTree(com.jayway.jsonpath.JsonPath.read(input, path));
						} else {
							// A path starting with neither "$$" nor "$" is evaluated as an
							// intrinsic function.
							try {
								Object intrinsicFunctionResult = ParserUtils.evaluate(path, inputString, executionContextStringSupplier);

								interpolatedValue = MAPPER.valueToTree(intrinsicFunctionResult);
							} catch (ParseException e) {
								throw new InterpolationException("The value for the field '" + key + "' must be a valid JSONPath or ASL expression");
							} catch (EvaluationException e) {
								throw new InterpolationException("There was an error while evaluating the intrinsic function: " + path + ". " + e);
							} catch (InvalidPathException e) {
								throw new InterpolationException("The function '" + path + "' had the following error: " + e.getMessage() + " '" + invalidJsonPathTarget + "'");
							}
						}
					} catch (PathNotFoundException e) {
						throw new InterpolationException("The JSONPath '" + path + "' specified for" + " the field '" + key + "' could not be found in the input '" + invalidJsonPathTarget + "'");
					}

					keysToRemove.add(key);
					entriesToAdd.put(trueKey, interpolatedValue);
				} else {
					// Fields without ".$" are recursed into, so templates nested at any depth are
					// interpolated.
					interpolate(value, input, inputString, executionContextJsonNodeSupplier, executionContextStringSupplier);
				}
			}

			// Resolved values are set with set(), so they replace any literal field that has the
			// same name.
			for (Map.Entry<String, JsonNode> entryToAdd : entriesToAdd.entrySet()) {
				parentNode.set(entryToAdd.getKey(), entryToAdd.getValue());
			}

			for (String keyToRemove : keysToRemove) {
				parentNode.remove(keyToRemove);
			}
		} else if (rootNode.isArray()) {
			for (JsonNode itemNode : rootNode) {
				interpolate(itemNode, input, invalidJsonPathTarget, executionContextJsonNodeSupplier, executionContextStringSupplier);
			}
		}
	}

	/**
	 * Consumes the caller's step list while walking it. A missing field raises
	 * InvalidReferencePathException; a wrong node type raises a path conflict.
	 */
	private static JsonNode traversePathStepsAgainstInput(String input, List<PathStep> steps) throws AwlParserException, InvalidReferencePathException {
		JsonNode inputNode = tryToParse(input);
		while (!steps.isEmpty()) {
			PathStep step = steps.get(0);
			if (nodeMatchesIndexStep(inputNode, step, input)) {
				inputNode = inputNode.get(step.index());
				steps.remove(0);
			} else if (nodeMatchesFieldNameStep(inputNode, step, input)) {
				if (inputNode.has(step.name())) {
					inputNode = inputNode.get(step.name());
					steps.remove(0);
				} else {
					throw new InvalidReferencePathException("Unable to apply step " + step + " to input " + input);
				}
			} else {
				throw new AwlParserException("Illegal Reference Path step: " + step);
			}
		}
		return inputNode;
	}

	/**
	 * Writes the result into the input at the ResultPath, creating missing objects on the way.
	 * Example: input {"a":1}, path "$.b.c" and result 5 give {"a":1,"b":{"c":5}}.
	 */
	private static String updateOutput(String input, String resultPath, String result) {
		List<PathStep> steps;
		try {
			steps = PathValidator.parseReferencePath(resultPath);
		} catch (InvalidReferencePathException e) {
			throw ExecutionException.runtimeError(String.format("Invalid Reference path: %s: %s", resultPath, e.getMessage()));
		}
		// No steps means the path is the root, so the result replaces the whole input.
		if (steps.size() == 0) {
			return result;
		}

		JsonNode inputRoot = tryToParse(input);
		// Only an object or array can receive the result; a scalar root is a conflict.
		if (inputRoot == null || !(inputRoot.isObject() || inputRoot.isArray())) {
			throw ExecutionException.referencePathConflictError("Unable to apply ReferencePath " + resultPath + " to input " + input);
		}
		JsonNode resultRoot = tryToParse(result);

		// Traverse steps until the next-to-last one
		JsonNode inputNode = inputRoot;
		// The walk stops with one step left, because that step names the slot to write to.
		while (steps.size() > 1) {
			PathStep step = steps.get(0);
			if (nodeMatchesIndexStep(inputNode, step, input)) {
				inputNode = inputNode.get(step.index());
				steps.remove(0);
			} else if (nodeMatchesFieldNameStep(inputNode, step, input)) {
				if (inputNode.has(step.name())) {
					inputNode = inputNode.get(step.name());
					steps.remove(0);
				} else {
					// The steps left over are built as new nodes by buildAttachment.
					break; /* Done traversing - this path component is missing from input */
				}
			} else {
				throw ExecutionException.runtimeError(String.format("Illegal ResultPath step: %s", step));
			}
		}

		// Create a tree that encodes the remaining steps, with the result
		// at its end.
		JsonNode attachThis = buildAttachment(steps, resultRoot, input);
		// The remaining first step tells where to attach that tree within
		// the input node.
		PathStep attachmentStep = steps.get(0);

		// An index step has already been checked against the array size, so this replaces an
		// existing element and never appends.
		if (nodeMatchesIndexStep(inputNode, attachmentStep, input)) {
			ArrayNode target = (ArrayNode) inputNode;
			// Replace the element at the index
			target.remove(attachmentStep.index());
			((ArrayNode) inputNode).insert(attachmentStep.index(), attachThis);
		} else if (nodeMatchesFieldNameStep(inputNode, attachmentStep, input)) {
			((ObjectNode) inputNode).put(attachmentStep.name(), attachThis);
		}

		try {
			return MAPPER.writeValueAsString(inputRoot);
		} catch (JsonProcessingException e) {
			throw ExecutionException.referencePathConflictError(String.format("Unable to apply ReferencePath %s to input %s", resultPath, input));
		}
	}

	/**
	 * Every parse failure, including null text, is reported as a ReferencePathConflict.
	 */
	private static JsonNode tryToParse(String text) {
		try {
			return MAPPER.readTree(text);
		} catch (IOException | NullPointerException | IllegalArgumentException e) {
			throw ExecutionException.referencePathConflictError(String.format("Can't parse input, message=%s input=%s", e.getMessage(), text));
		}
	}

	/**
	 * Recursively builds a node such that the input steps (in reverse order)
	 * can be traversed, with 'attachment' at the end.
	 *
	 * This avoids the need to search forward for the attachment step and then
	 * go back.
	 */
	private static JsonNode buildAttachment(final List<PathStep> steps, JsonNode attachment, String input) {
		// Once we reach the last step, we just return the node we want to
		// attach.
		if (steps.size() == 1) {
			return attachment;
		}

		// Steps are consumed from the end, leaving only the first one for the caller to attach
		// with.
		PathStep step = steps.remove(steps.size() - 1);
		if (step.isArrayIndex()) {
			// A newly created array can only hold the value at index 0; any other index would
			// leave a gap.
			if (step.index() != 0) {
				badStep(step, input);
			}
			ArrayNode array = JsonNodeFactory.instance.arrayNode();
			array.add(attachment);
			attachment = array;
		} else {
			ObjectNode object = JsonNodeFactory.instance.objectNode();
			object.put(step.name(), attachment);
			attachment = object;
		}

		return buildAttachment(steps, attachment, input);
	}

	/**
	 * Returns false only for a non-index step. An index step on a non-array node, or past the end,
	 * throws instead of returning false.
	 */
	private static boolean nodeMatchesIndexStep(JsonNode node, PathStep step, String input) {
		if (!step.isArrayIndex()) {
			return false;
		} else if (!node.isArray() || step.index() >= node.size()) {
			badStep(step, input);
		}
		return true;
	}

	/**
	 * Returns false only for a non-field step. A field step on a non-object node throws.
	 */
	private static boolean nodeMatchesFieldNameStep(JsonNode node, PathStep step, String input) {
		if (!step.isFieldName()) {
			return false;
		} else if (!node.isObject()) {
			badStep(step, input);
		}
		return true;
	}

	private static void badStep(PathStep step, String input) {
		throw ExecutionException.referencePathConflictError(String.format("Unable to apply step %s to input %s", step, input));
	}

}
