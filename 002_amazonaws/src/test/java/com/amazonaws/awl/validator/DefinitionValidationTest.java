/*
 * Checks definition validation two ways. Through a started SfnTestServer, CreateStateMachine must
 * answer 400 InvalidDefinition with messages holding each expected fragment. Directly,
 * WorkflowValidator's problems are rendered as CODE@pointer strings joined by spaces and compared
 * exactly. Definitions use single quotes that are converted before use, and a bare States object
 * is wrapped with StartAt A. One activity task is run under both machine types to show the type
 * alone changes the result.
 */
package com.amazonaws.awl.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazonaws.services.stepfunctions.model.StateMachineType;
import com.amazonaws.stepfunctions.local.SfnTestServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import java.util.stream.Collectors;

/**
 * Definition validation: through CreateStateMachine, then the rules of validatorRule.json and
 * StateValidator on WorkflowValidator. Definitions are written with ' for ".
 */
class DefinitionValidationTest {

    /**
     * One validator serves all tests; validate takes a definition and a machine type and returns a
     * list of problems.
     */
    private static final WorkflowValidator VALIDATOR = new WorkflowValidator();

    private static String json(String text) {
        // Every ' becomes ", so definitions here can't hold a literal single quote.
        return text.replace('\'', '"');
    }

    /** Wraps a States object as "{'StartAt':'A','States':STATES}"; a whole definition is kept. */
    private static String definition(String text) {
        // Only text starting exactly with {'StartAt' or {'States' counts as whole. For example,
        // {'A':{'Type':'Succeed'}} becomes {"StartAt":"A","States":{"A":{"Type":"Succeed"}}}.
        return json(text.startsWith("{'StartAt'") || text.startsWith("{'States'") ? text : "{'StartAt':'A','States':" + text + "}");
    }

    private static String problems(String definition, StateMachineType type) {
        // The joined string is compared whole, so a problem added, dropped or reordered breaks an
        // expectation. A null pointer prints as null, as in MISSING_END_STATE@null.
        return VALIDATOR.validate(definition, type).stream()
                .map(p -> p.getErrorCode() + "@" + p.getInstancePointer())
                .collect(Collectors.joining(" "));
    }

    @Test
    void everyStateTypeIsAccepted() throws Exception {
        // Every state type appears, with optional fields such as ResultSelector,
        // HeartbeatSecondsPath, Retry, Catch and nested And/Not choice rules. It also has a
        // Parallel branch and a Map iterator with a Lambda function ARN, so a rule that refuses
        // any of them fails here.
        String all = json("{'Comment':'c','StartAt':'P','TimeoutSeconds':60,'States':{"
                + "'P':{'Type':'Pass','Result':{'a':[1,2]},'ResultPath':'$.r','Next':'T'},"
                + "'T':{'Type':'Task','Resource':'arn:aws:states:::lambda:invoke','Parameters':{'FunctionName':'f','Payload.$':'$'},"
                + "'TimeoutSeconds':5,'HeartbeatSecondsPath':'$.h','ResultSelector':{'v.$':'$.Payload'},"
                + "'Retry':[{'ErrorEquals':['E'],'IntervalSeconds':1,'MaxAttempts':2,'BackoffRate':1.5}],"
                + "'Catch':[{'ErrorEquals':['States.ALL'],'Next':'F','ResultPath':'$.e'}],'Next':'C'},"
                + "'C':{'Type':'Choice','Choices':[{'Variable':'$.a','NumericEquals':1,'Next':'W'},"
                + "{'And':[{'Variable':'$.s','StringMatches':'a*'},{'Not':{'Variable':'$$.Execution.Id','IsPresent':false}}],'Next':'Par'}],"
                + "'Default':'S'},"
                + "'W':{'Type':'Wait','SecondsPath':'$.n','Next':'Par'},"
                + "'Par':{'Type':'Parallel','Branches':[{'StartAt':'B','States':{'B':{'Type':'Pass','End':true}}}],'Next':'M'},"
                + "'M':{'Type':'Map','ItemsPath':'$.items','MaxConcurrency':2,'Parameters':{'v.$':'$$.Map.Item.Value'},"
                + "'Iterator':{'StartAt':'I','States':{'I':{'Type':'Task','Resource':'arn:aws:lambda:us-east-1:123456789012:function:f','End':true}}},'End':true},"
                + "'S':{'Type':'Succeed'},'F':{'Type':'Fail','Error':'E','Cause':'c'}}}");
        try (SfnTestServer server = SfnTestServer.start()) {
            // The returned ARN must end in :stateMachine: and the given name.
            assertTrue(server.createStateMachine("all-types", all).endsWith(":stateMachine:all-types"));
        }
    }

    @Test
    void invalidDefinitionsAreRefusedWithEachProblem() throws Exception {
        try (SfnTestServer server = SfnTestServer.start()) {
            // Each row is a definition followed by fragments that must all appear in the message.
            // The duplicate-name and truncated-JSON rows start with {'StartAt', so definition()
            // leaves them unwrapped. The duplicate key reaches the server intact because the
            // definition is sent as a string.
            for (String[] c : new String[][] {
                    {"{'States':{'A':{'Type':'Succeed'}}}", "SCHEMA_VALIDATION_FAILED", "These fields are required: [StartAt]", "/"},
                    {"{'A':{'Type':'Pass','Next':'X'}}", "MISSING_TRANSITION_TARGET", "Missing 'Next' target: X", "/States/A/Next"},
                    {"{'A':{'Type':'Succeed'},'B':{'Type':'Succeed'}}", "MISSING_TRANSITION_TARGET", "State \"B\" is not reachable.", "/States/B"},
                    {"{'A':{'Type':'Wait','Seconds':'5','End':true}}", "SCHEMA_VALIDATION_FAILED", "Expected value of type Integer", "/States/A/Seconds"},
                    {"{'A':{'Type':'Pass','Foo':1,'End':true}}", "SCHEMA_VALIDATION_FAILED", "Field 'Foo' is not supported", "/States/A"},
                    {"{'A':{'Type':'Pass','OutputPath':'a.b','End':true}}", "SCHEMA_VALIDATION_FAILED", "Value must be a valid JSONPath.", "/States/A/OutputPath"},
                    {"{'A':{'Type':'Task','Resource':'arn:aws:states:::sqs','End':true}}", "SCHEMA_VALIDATION_FAILED", "Value is not a valid resource ARN", "/States/A/Resource"},
                    {"{'A':{'Type':'Task','Resource':'arn:aws:states:::sqs:sendMessage','End':true}}", "SCHEMA_VALIDATION_FAILED",
                            "Parameters field is required for resource ARN: arn:aws:states:::sqs:sendMessage", "/States/A/Resource"},
                    {"{'StartAt':'A','States':{'A':{'Type':'Succeed'},'A':{'Type':'Succeed'}}}", "DUPLICATE_STATE_NAME", "Duplicate state name: A"},
                    {"{'StartAt':'A',", "INVALID_JSON_DESCRIPTION", "Unexpected end-of-input"}}) {
                // Every row reuses the name bad, which relies on each request being refused.
                SfnTestServer.Response response = server.call("CreateStateMachine", SfnTestServer.MAPPER.createObjectNode()
                        .put("name", "bad").put("definition", definition(c[0]))
                        .put("roleArn", "arn:aws:iam::123456789012:role/DummyRole").toString());
                // path gives a missing node, not null, so a body without message yields empty text
                // and the contains checks fail with that body shown.
                String message = response.body.path("message").asText();
                assertEquals(400, response.status, c[0]);
                // Only the suffix is checked, so any prefix before # is accepted.
                assertTrue(response.body.path("__type").asText().endsWith("#InvalidDefinition"), response.body::toString);
                // Starting at 1 skips the definition itself.
                for (int i = 1; i < c.length; i++) {
                    assertTrue(message.contains(c[i]), c[i] + " not in " + message);
                }
            }
        }
    }

    /**
     * Columns split on |, and the backquote is the quote character, so single quotes stay literal
     * until definition() converts them. For example, empty States yields three problems: schema,
     * the StartAt target and no end state.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', quoteCharacter = '`', textBlock = """
        {'StartAt':'A','States':{'A':{'Type':'Succeed'}},'Foo':1}                    | SCHEMA_VALIDATION_FAILED@/
        {'StartAt':'A','States':{}}                                                   | SCHEMA_VALIDATION_FAILED@/States MISSING_TRANSITION_TARGET@/StartAt MISSING_END_STATE@null
        {'StartAt':'A','States':[1,{'x':2}]}                                          | SCHEMA_VALIDATION_FAILED@/States
        {'A':{'Type':'Bogus','End':true}}                                             | SCHEMA_VALIDATION_FAILED@/States/A/Type
        {'A':{'Type':'Pass'}}                                                         | SCHEMA_VALIDATION_FAILED@/States/A MISSING_END_STATE@null
        {'A':{'Type':'Pass','Next':'A','End':true}}                                   | SCHEMA_VALIDATION_FAILED@/States/A
        {'A':{'Type':'Pass','ResultPath':'$.a..b','InputPath':'x','End':true}}      | SCHEMA_VALIDATION_FAILED@/States/A/ResultPath SCHEMA_VALIDATION_FAILED@/States/A/InputPath
        {'A':{'Type':'Pass','Parameters':{'x':{'y.$':'nope'}},'End':true}}            | SCHEMA_VALIDATION_FAILED@/States/A/Parameters/x
        {'A':{'Type':'Task','Resource':'arn:aws:lambda:us-east-1:123456789012:function:f','TimeoutSeconds':0,'End':true}} | SCHEMA_VALIDATION_FAILED@/States/A/TimeoutSeconds
        {'A':{'Type':'Task','Resource':'arn:aws:lambda:us-east-1:123456789012:function:f','HeartbeatSeconds':1,'HeartbeatSecondsPath':'$.h','End':true}} | SCHEMA_VALIDATION_FAILED@/States/A
        {'A':{'Type':'Task','Resource':'arn:aws:lambda:us-east-1:123456789012:function:f','ResultSelector':{'a.$':5},'End':true}} | SCHEMA_VALIDATION_FAILED@/States/A/ResultSelector
        {'A':{'Type':'Task','Resource':'x','Retry':[{'ErrorEquals':['States.ALL']},{'ErrorEquals':['E'],'BackoffRate':0.5}],'End':true}} | SCHEMA_VALIDATION_FAILED@/States/A/Resource SCHEMA_VALIDATION_FAILED@/States/A/Retry[1]/BackoffRate SCHEMA_VALIDATION_FAILED@/States/A/Retry[0]/ErrorEquals[0]
        {'A':{'Type':'Map','Catch':[{'ErrorEquals':[]}],'End':true}}                  | SCHEMA_VALIDATION_FAILED@/States/A
        {'A':{'Type':'Map','Iterator':{'StartAt':'I','States':{'I':{'Type':'Succeed'}}},'MaxConcurrency':-1,'Catch':[{'ErrorEquals':[],'Next':'A'}],'End':true}} | SCHEMA_VALIDATION_FAILED@/States/A/MaxConcurrency SCHEMA_VALIDATION_FAILED@/States/A/Catch[0]/ErrorEquals
        {'A':{'Type':'Parallel','Branches':[],'End':true}}                            | SCHEMA_VALIDATION_FAILED@/States/A/Branches
        {'A':{'Type':'Parallel','Branches':[{'StartAt':'X','States':{'X':{'Type':'Succeed'}}},{'StartAt':'X','States':{'X':{'Type':'Succeed'},'Y':{'Type':'Succeed'}}}],'End':true}} | DUPLICATE_STATE_NAME@/States/A/Branches[1]/States/X MISSING_TRANSITION_TARGET@/States/A/Branches[1]/States/Y
        {'A':{'Type':'Wait','Next':'B'},'B':{'Type':'Wait','Timestamp':'tomorrow','End':true}} | SCHEMA_VALIDATION_FAILED@/States/A SCHEMA_VALIDATION_FAILED@/States/B/Timestamp
        {'A':{'Type':'Choice','Choices':[]}}                                          | SCHEMA_VALIDATION_FAILED@/States/A/Choices MISSING_END_STATE@null
        {'A':{'Type':'Choice','Choices':[{'Variable':'$.a','Next':'B'},{'Not':{'Variable':'$.a','IsNull':true,'Next':'B'},'Next':'B'}],'Default':'X'},'B':{'Type':'Succeed'}} | SCHEMA_VALIDATION_FAILED@/States/A/Choices[0] SCHEMA_VALIDATION_FAILED@/States/A/Choices[1]/Not MISSING_TRANSITION_TARGET@/States/A/Default
        {'A':{'Type':'Choice','Choices':[{'Variable':'$.a','NumericEquals':'1','BooleanEquals':true,'Next':'B'}]},'B':{'Type':'Fail','Error':1}} | SCHEMA_VALIDATION_FAILED@/States/A/Choices[0] SCHEMA_VALIDATION_FAILED@/States/B/Error
        {'A':{'Type':'Pass','Next':'A'}}                                              | MISSING_END_STATE@null
        {'A':{'Type':'Pass','End':true},'AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA':{'Type':'Succeed'}} | INVALID_STATE_NAME@/States/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA MISSING_TRANSITION_TARGET@/States/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA
        """)
    void rulesReportCodeAndPlace(String definition, String expected) {
        // Every row is checked as a standard machine, and the expected order is the validator's
        // own. In the Retry row, for example, Retry[1] is listed before Retry[0].
        assertEquals(expected, problems(definition(definition), StateMachineType.STANDARD), definition);
    }

    @Test
    void expressMachinesRefuseActivitiesAndEmptyTextIsMissing() {
        // The same activity task is refused only for EXPRESS, so the type argument alone decides
        // this rule.
        assertEquals("SCHEMA_VALIDATION_FAILED@/States/A/Resource", problems(definition(
                "{'A':{'Type':'Task','Resource':'arn:aws:states:us-east-1:123456789012:activity:w','End':true}}"), StateMachineType.EXPRESS));
        assertEquals("", problems(definition(
                "{'A':{'Type':'Task','Resource':'arn:aws:states:us-east-1:123456789012:activity:w','End':true}}"), StateMachineType.STANDARD));
        // The empty text skips definition(), which would wrap it. It reaches the validator empty
        // and yields MISSING_DESCRIPTION with no pointer.
        assertEquals("MISSING_DESCRIPTION@null", problems("", StateMachineType.STANDARD));
    }
}
