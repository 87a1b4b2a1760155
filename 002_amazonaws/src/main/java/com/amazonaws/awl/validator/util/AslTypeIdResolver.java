/*
 * Resolves the type id strings found in rule definitions to Jackson JavaTypes while rules are
 * deserialized. The constructor fills a fixed table of ids, init records the declared base type,
 * and typeFromId turns each id into a specialization of that base type, so init must run before
 * any lookup. Serialization is not supported, and both id-from-value methods throw.
 */
package com.amazonaws.awl.validator.util;

import com.amazonaws.awl.validator.rule.AbstractObjectRule;
import com.amazonaws.awl.validator.rule.AnyNumberRule;
import com.amazonaws.awl.validator.rule.AnyTypeRule;
import com.amazonaws.awl.validator.rule.AnyTypeWithJsonPathsRule;
import com.amazonaws.awl.validator.rule.ArrayRule;
import com.amazonaws.awl.validator.rule.BooleanRule;
import com.amazonaws.awl.validator.rule.CustomRule;
import com.amazonaws.awl.validator.rule.IntegerRule;
import com.amazonaws.awl.validator.rule.JsonPathAndIntrinsicFunctionsRule;
import com.amazonaws.awl.validator.rule.JsonPathRule;
import com.amazonaws.awl.validator.rule.JsonPathWithContextObjectRule;
import com.amazonaws.awl.validator.rule.ObjectWithDynamicFieldsRule;
import com.amazonaws.awl.validator.rule.ParametersRule;
import com.amazonaws.awl.validator.rule.ParametersWithIntrinsicFunctionsRule;
import com.amazonaws.awl.validator.rule.ReferencePathRule;
import com.amazonaws.awl.validator.rule.ReferencePathWithContextObjectRule;
import com.amazonaws.awl.validator.rule.RegularObjectRule;
import com.amazonaws.awl.validator.rule.ResourceArnRule;
import com.amazonaws.awl.validator.rule.RuleForConcreteTypeMappedOnFieldPresence;
import com.amazonaws.awl.validator.rule.RuleForConcreteTypeMappedOnFieldValue;
import com.amazonaws.awl.validator.rule.StringRule;
import com.amazonaws.awl.validator.rule.TimestampRule;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.DatabindContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.jsontype.impl.TypeIdResolverBase;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.util.HashMap;
import java.util.Map;

// Maps the type ids of the rule definitions to rule classes.
// Otherwise, we use a CustomRule.
public class AslTypeIdResolver extends TypeIdResolverBase {
    /**
     * Filled once in the constructor with twenty-one entries and only read afterwards; ids are
     * exact, case-sensitive keys.
     */
    private Map<String, Class> idToClassMap;
    /**
     * Null until init runs; getJavaType uses it as the base for every resolved type.
     */
    private JavaType baseType;

    public AslTypeIdResolver() {
        idToClassMap = new HashMap<>();

        idToClassMap.put("AbstractObject", AbstractObjectRule.class);
        idToClassMap.put("AnyNumber", AnyNumberRule.class);
        idToClassMap.put("AnyType", AnyTypeRule.class);
        idToClassMap.put("ARN", ResourceArnRule.class);
        idToClassMap.put("Array", ArrayRule.class);
        idToClassMap.put("Boolean", BooleanRule.class);
        idToClassMap.put("FieldPresence", RuleForConcreteTypeMappedOnFieldPresence.class);
        idToClassMap.put("FieldValue", RuleForConcreteTypeMappedOnFieldValue.class);
        idToClassMap.put("Integer", IntegerRule.class);
        idToClassMap.put("JsonPath", JsonPathRule.class);
        idToClassMap.put("JsonPathWithContextObject", JsonPathWithContextObjectRule.class);
        idToClassMap.put("Object", RegularObjectRule.class);
        idToClassMap.put("ObjectWithDynamicFields", ObjectWithDynamicFieldsRule.class);
        idToClassMap.put("ReferencePath", ReferencePathRule.class);
        idToClassMap.put("ReferencePathWithContextObject", ReferencePathWithContextObjectRule.class);
        idToClassMap.put("String", StringRule.class);
        idToClassMap.put("Timestamp", TimestampRule.class);
        idToClassMap.put("Parameters", ParametersRule.class);
        idToClassMap.put("ParametersWithIntrinsicFunctions", ParametersWithIntrinsicFunctionsRule.class);
        idToClassMap.put("AnyTypeWithJsonPaths", AnyTypeWithJsonPathsRule.class);
        idToClassMap.put("JsonPathAndIntrinsicFunctions", JsonPathAndIntrinsicFunctionsRule.class);
    }

    /**
     * Stores the base type that getJavaType specializes.
     */
    public void init(JavaType baseType) {
        this.baseType = baseType;
    }

    public String idFromValue(Object value) {
        // Any attempt to serialize a rule through this resolver fails with this exception.
        throw new UnsupportedOperationException("We currently do not support serializing the ASL rules. We can implement this if the need arises");
    }

    public String idFromValueAndType(Object value, Class<?> suggestedType) {
        throw new UnsupportedOperationException("We currently do not support serializing the ASL rules. We can implement this if the need arises");
    }

    /**
     * CUSTOM tells Jackson that ids are interpreted by this resolver rather than taken as class
     * names.
     */
    public JsonTypeInfo.Id getMechanism() {
        return JsonTypeInfo.Id.CUSTOM;
    }

    /**
     * The id "FieldValue" yields RuleForConcreteTypeMappedOnFieldValue, while "fieldvalue" or any
     * unlisted id yields CustomRule, so an unknown id never makes deserialization fail at this
     * step.
     */
    public JavaType typeFromId(DatabindContext context, String id) {
        if (idToClassMap.containsKey(id)) {
            return getJavaType(idToClassMap.get(id));
        }
        return getJavaType(CustomRule.class);
    }

    private JavaType getJavaType(Class implementation) {
        // Builds the JavaType of the implementation class as a subtype of the stored base type,
        // using the shared default TypeFactory.
        return TypeFactory.defaultInstance().constructSpecializedType(baseType, implementation);
    }
}
