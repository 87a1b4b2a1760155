/*
 * Turns JSON task input into a typed SDK request object, hands it to the subclass's
 * invoke(Request) and serializes the typed response back to JSON with SDK metadata properties
 * filtered out. validateInput checks a deep copy of the input in stages. It first checks required
 * and blocked fields, then strips ".$" keys that hold valid JSONPath strings and renames any
 * remaining ".$" keys. Finally it deserializes the copy as a trial, with unknown properties
 * rejected, and collects the problems into one InvalidInputServiceError. Subclasses supply
 * invoke(Request) and may override objectFieldToString, which feeds the String deserializer setup
 * used by both createRequest and validateInput.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external;

import com.amazonaws.AmazonClientException;
import com.amazonaws.asl.json.PathValidator;
import com.amazonaws.states.connectors.ServiceAPI;
import com.amazonaws.states.connectors.ServiceError;
import com.amazonaws.stepfunctions.local.mapper.ObjectToStringDeserializer;
import com.amazonaws.stepfunctions.local.runtime.RawJsonDeserializer;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.exceptions.InvalidInputServiceError;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.exceptions.InvalidOutputServiceError;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.exceptions.InvocationClientError;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.exceptions.InvocationError;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.exc.UnrecognizedPropertyException;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.ser.FilterProvider;
import com.fasterxml.jackson.databind.ser.impl.SimpleBeanPropertyFilter;
import com.fasterxml.jackson.databind.ser.impl.SimpleFilterProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Getter;

@Getter
public abstract class SyncServiceAPI<Request, Response> implements ServiceAPI {

  /**
   * Excluded from the output by the filter registered under the id "ResultFilter" in
   * serializeResultToJson.
   */
  protected static final String[] IGNORED_FIELDS_FROM_RESPONSE = new String[] {
    "SdkResponseMetadata",
    "SdkHttpMetadata"
  };

  /**
   * Cut from the end of the request class name by apiName, so its length (7) is the number of
   * characters dropped.
   */
  protected static final String API_NAME_REDUNDANT_SUFFIX = "Request";

  /* fields that must be present in the input */
  private final Set<String> requiredFields = new HashSet<>();

  /* fields that are not supported for the API and trigger validation errors if used */
  private final Set<String> blockedFields = new HashSet<>();

  protected final Class<Request> requestType;
  protected final Class<Response> resultType;

  protected Set<String> getRequiredFields() {
    return requiredFields;
  }

  public SyncServiceAPI(Class<Request> requestType, Class<Response> resultType) {
    this.requestType = requestType;
    this.resultType = resultType;
  }

  /**
   * Convert from input Json string to a concrete Request Object.
   *
   * @param input Json representation
   * @return Request instance
   * @throws InvalidInputServiceError if the input cannot be deserialized or yields no request
   */
  public Request createRequest(String input) throws InvalidInputServiceError {
    Request request = null;
    try {
      // A fresh mapper per call; UPPER_CAMEL_CASE maps JSON keys such as "QueueUrl" onto bean
      // properties such as queueUrl.
      ObjectMapper mapper = new ObjectMapper();
      mapper.setPropertyNamingStrategy(PropertyNamingStrategy.UPPER_CAMEL_CASE);
      // bad field names should trigger validation errors
      mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, true);
      SimpleModule simpleModule = new SimpleModule();
      convertObjectFieldToString(simpleModule);
      simpleModule.addDeserializer(String.class, new RawJsonDeserializer());
      mapper.registerModule(simpleModule);
      request = mapper.readValue(input, requestType);
    } catch (Exception e) {
      throw new InvalidInputServiceError(e.getMessage());
    }
    // readValue yields null when the whole input is the JSON literal null, so that case gets its
    // own message.
    if (request == null) {
      throw new InvalidInputServiceError(
          String.format("Missing required fields for request %s.", requestType.getSimpleName()));
    }
    return request;
  }

  /**
   * Serialize the concrete Result Object to a Json String, to be set as the output of the State.
   *
   * @param serviceName serviceName
   * @param request Request Object
   * @param response Response Object
   * @return Json Representation of result
   */
  public String serializeResultToJson(String serviceName, Request request, Response response)
      throws ServiceError {
    try {
      // The mix-in attaches the filter id to resultType; without it the filter provider below
      // would not apply to the response.
      ObjectMapper mapper = new ObjectMapper().addMixIn(resultType, ResultFilter.class);
      mapper.setPropertyNamingStrategy(PropertyNamingStrategy.UPPER_CAMEL_CASE);
      // Null properties are omitted, so unset response fields do not appear as nulls in the state
      // output.
      mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);

      SimpleBeanPropertyFilter resultFilter =
          SimpleBeanPropertyFilter.serializeAllExcept(IGNORED_FIELDS_FROM_RESPONSE);
      FilterProvider filters =
          new SimpleFilterProvider().addFilter("ResultFilter", resultFilter);

      mapper.setFilterProvider(filters);
      return mapper.writeValueAsString(response);
    } catch (IOException e) {
      throw new InvalidOutputServiceError(
          String.format("Errors on serializing %s: %s", resultType.getSimpleName(), e.getMessage()));
    }
  }

  /**
   * Renames fields ending in '.$' to their plain names, recursively, so that deserialization
   * does not fail on unknown fields.
   *
   * @param root JsonNode
   */
  private void normalizeNodeName(JsonNode root) {
    if (root.isObject()) {
      ObjectNode parentNode = (ObjectNode) root;
      Iterator<Map.Entry<String, JsonNode>> keys = root.fields();
      // Renames are collected and applied after the loop, because changing the ObjectNode while
      // iterating its fields would break the iterator.
      List<String> keysToRemove = new LinkedList<>();
      Map<String, JsonNode> entriesToAdd = new HashMap<>();
      while (keys.hasNext()) {
        Map.Entry<String, JsonNode> entry = keys.next();
        String key = entry.getKey();
        JsonNode value = entry.getValue();
        if (key.endsWith(".$")) {
          String trueKey = key.substring(0, key.length() - 2);
          // Recurse first, so nested ".$" keys inside the value are renamed too, e.g.
          // {"A.$":{"B.$":"x"}} becomes {"A":{"B":"x"}}.
          normalizeNodeName(value);
          keysToRemove.add(key);
          entriesToAdd.put(trueKey, value);
        } else {
          normalizeNodeName(value);
        }
      }
      // Adds run before removals; if both "A" and "A.$" exist, set replaces the value of "A" with
      // the ".$" value before "A.$" is dropped.
      for (Map.Entry<String, JsonNode> entryToAdd : entriesToAdd.entrySet()) {
        parentNode.set(entryToAdd.getKey(), entryToAdd.getValue());
      }
      for (String keyToRemove : keysToRemove) {
        parentNode.remove(keyToRemove);
      }
    } else if (root.isArray()) {
      for (JsonNode item : root) {
        normalizeNodeName(item);
      }
    }
  }

  @Override
  public void validateInput(JsonNode input) throws InvalidInputServiceError {
    // Works on a deep copy because removeJsonPath and normalizeNodeName change the tree in place,
    // and the caller's input must stay intact.
    JsonNode inputClone = input.deepCopy();
    ObjectMapper mapper = new ObjectMapper();
    // Required and blocked checks run before ".$" keys are stripped, so a field given only as
    // "Name.$" still counts as present.
    List<String> problems = validateFields(inputClone);
    // Valid JSONPath entries are removed because their values are path strings, not data of the
    // target type, and would fail the trial deserialization.
    problems.addAll(removeJsonPath(inputClone));
    try {
      normalizeNodeName(inputClone);
      convertObjectFieldToString(mapper);
      mapper.setPropertyNamingStrategy(PropertyNamingStrategy.UPPER_CAMEL_CASE);
      mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, true);
      SimpleModule simpleModule = new SimpleModule();
      convertObjectFieldToString(simpleModule);
      simpleModule.addDeserializer(String.class, new RawJsonDeserializer());
      mapper.registerModule(simpleModule);
      // The resulting object is discarded; the call only exists to surface unknown or mistyped
      // fields.
      mapper.treeToValue(inputClone, requestType);
    } catch (UnrecognizedPropertyException e) {
      problems.add(
          String.format("The field '%s' is not supported by Step Functions", e.getPropertyName()));
    } catch (JsonProcessingException e) {
      throw new InvalidInputServiceError(e.getOriginalMessage());
    }
    if (!problems.isEmpty()) {
      throw new InvalidInputServiceError(String.join(". ", problems));
    }
  }

  /**
   * Each dot-separated component is first looked up as "component.$" anywhere under the current
   * node via findPath; a hit ends the search early. Otherwise the search descends to the first
   * node named by the component. Example: "A.B" on {"A":{"B.$":"$.x"}} returns the textual "$.x"
   * node, so the field counts as present.
   */
  private JsonNode searchInPath(JsonNode rootNode, String path) {
    String[] components = path.split("\\.");
    JsonNode parent = rootNode;
    for (String component : components) {
      String componentInJsonPath = component + ".$";
      JsonNode childInJsonPath = parent.findPath(componentInJsonPath);
      if (!childInJsonPath.isNull() && !childInJsonPath.isMissingNode()) {
        return childInJsonPath;
      }
      // findPath returns a MissingNode when nothing matches, and later lookups on it stay missing,
      // so validateFields sees the path as absent.
      parent = parent.findPath(component);
    }
    return parent;
  }

  private boolean isPath(String requiredField) {
    return requiredField.contains(".");
  }

  private List<String> validateFields(JsonNode rootNode) {
    List<String> problems = new ArrayList<>();
    for (String requiredField : getRequiredFields()) {
      if (isPath(requiredField)) {
        JsonNode node = searchInPath(rootNode, requiredField);
        if (node.isMissingNode() || node.isNull()) {
          problems.add("The field '" + requiredField + "' is required but was missing");
        }
      } else {
        // Plain names are checked only among top-level keys, in either the "Name" or the "Name.$"
        // form.
        if (!rootNode.has(requiredField) && !rootNode.has(requiredField + ".$")) {
          problems.add("The field '" + requiredField + "' is required but was missing");
        }
      }
    }
    // Blocked fields are checked only at the top level, with any ".$" suffix removed before the
    // lookup.
    if (rootNode.isObject()) {
      Iterator<Map.Entry<String, JsonNode>> it = rootNode.fields();
      while (it.hasNext()) {
        Map.Entry<String, JsonNode> childNode = it.next();
        String key = childNode.getKey();
        if (key.endsWith(".$")) {
          key = key.substring(0, key.length() - 2);
        }
        if (blockedFields.contains(key)) {
          problems.add("The field '" + key + "' is not supported by Step Functions");
        }
      }
    }
    return problems;
  }

  /**
   * Recursively removes ".$" entries whose value is a valid JSONPath string, collecting a problem
   * for each invalid one. An entry is invalid when its plain twin also exists, its value is not a
   * string, or its string fails PathValidator. Invalid entries stay in the tree, so
   * normalizeNodeName later renames them.
   */
  private List<String> removeJsonPath(JsonNode rootNode) {
    List<String> problems = new ArrayList<>();
    if (rootNode.isObject()) {
      ObjectNode objectNode = (ObjectNode) rootNode;
      List<String> keysToRemove = new LinkedList<>();
      Iterator<Map.Entry<String, JsonNode>> it = rootNode.fields();
      while (it.hasNext()) {
        Map.Entry<String, JsonNode> childNode = it.next();
        String key = childNode.getKey();
        JsonNode valueNode = childNode.getValue();
        if (key.endsWith(".$")) {
          String trueKey = key.substring(0, key.length() - 2);
          if (rootNode.has(trueKey)) {
            problems.add(
                "Cannot have both the field '"
                    + key
                    + "' and the field '"
                    + trueKey
                    + "' at the same time");
          } else {
            if (!valueNode.isTextual()) {
              problems.add(
                  "The value for the field '"
                      + key
                      + "' must be a STRING that contains a JSONPath but was "
                      + valueNode.getNodeType().name());
            } else {
              String value = valueNode.textValue();
              if (!PathValidator.isValidParameterPath(value)) {
                problems.add("The value for the field '" + key + "' must be a valid JSONPath");
              } else {
                problems.addAll(removeJsonPath(valueNode));
                keysToRemove.add(key);
              }
            }
          }
        } else {
          problems.addAll(removeJsonPath(valueNode));
        }
      }
      // Removal is deferred until iteration ends, to avoid changing the object while walking its
      // fields.
      for (String keyToRemove : keysToRemove) {
        objectNode.remove(keyToRemove);
      }
    } else if (rootNode.isArray()) {
      for (JsonNode itemNode : rootNode) {
        problems.addAll(removeJsonPath(itemNode));
      }
    }
    return problems;
  }

  @Override
  public String apiName() {
    String requestName = requestType.getSimpleName();
    String apiName = requestName.substring(0, 1).toLowerCase() + requestName.substring(1);
    return apiName.substring(0, apiName.length() - API_NAME_REDUNDANT_SUFFIX.length());
  }

  /**
   * Registers a separate module only when subclasses list fields, leaving the mapper untouched
   * otherwise.
   */
  protected void convertObjectFieldToString(ObjectMapper mapper) {
    Set<String> objectFields = objectFieldToString();
    if (!objectFields.isEmpty()) {
      SimpleModule module = new SimpleModule();
      convertObjectFieldToString(module);
      mapper.registerModule(module);
    }
  }

  protected void convertObjectFieldToString(SimpleModule module) {
    Set<String> objectFields = objectFieldToString();
    if (!objectFields.isEmpty()) {
      // The listed field names are passed to ObjectToStringDeserializer, which is registered for
      // String targets.
      module.addDeserializer(String.class, new ObjectToStringDeserializer(objectFields));
    }
  }

  @Override
  public Set<String> objectFieldToString() {
    // A new empty set by default, so both convertObjectFieldToString overloads do nothing unless a
    // subclass overrides this.
    return new HashSet<>();
  }

  /**
   * Capitalizes the first letter of serviceName(), e.g. "lambda" gives "Lambda", for use as the
   * error-name prefix.
   */
  public String getServiceNameInError() {
    String name = serviceName();
    return name.substring(0, 1).toUpperCase() + name.substring(1);
  }

  /** Invokes the service with an already deserialized request. */
  public abstract Response invoke(Request request) throws ServiceError;

  /**
   * Deserializes then invokes. An AmazonClientException becomes InvocationClientError named
   * "<Service>.<ExceptionClass>", e.g. "Lambda.AmazonServiceException". Any other Exception
   * becomes InvocationError with only its message.
   */
  public Response invoke(String input) throws ServiceError {
    try {
      return this.invoke(createRequest(input));
    } catch (AmazonClientException e) {
      String error =
          String.format("%s.%s", getServiceNameInError(), e.getClass().getSimpleName());
      throw new InvocationClientError(error, e.getMessage());
    } catch (Exception e) {
      throw new InvocationError(e.getMessage());
    }
  }


}
