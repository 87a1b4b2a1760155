package com.amazonaws.stepfunctions.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazonaws.services.stepfunctions.model.Tag;
import com.amazonaws.stepfunctions.local.http.HttpError;
import com.amazonaws.stepfunctions.local.http.Validation;
import com.amazonaws.stepfunctions.local.model.definition.rules.StringMatcher;
import com.amazonaws.stepfunctions.local.validation.LimitValidator;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class ValidationTest {

    static boolean accepted(Runnable check) {
        try {
            check.run();
            return true;
        } catch (HttpError e) {
            return false;
        }
    }

    /** kind|value|accepted; values use \\n, \\u0001 escapes. */
    @ParameterizedTest
    @CsvSource(delimiter = '|', quoteCharacter = '`', textBlock = """
        name | my-Machine_1.v2                                         | true
        name | a b                                                     | false
        name | a\\u0001                                                | false
        name | a\\u0085                                                | false
        name | a/b                                                     | false
        name | `a"b`                                                   | false
        role | arn:aws:iam::123456789012:role/service-role/My_Role+=,.@-1 | true
        role | arn:aws-cn:iam::123456789012:role/r                     | true
        role | arn:aws:iam::12345678901:role/r                         | false
        role | arn:aws:iam::123456789012:user/r                        | false
        role | arn:aws:iam::123456789012:role/                         | false
        role | arn:aws:iam:us-east-1:123456789012:role/r               | false
        arn  | arn:aws:logs:us-east-1:123456789012:log-group:g:*       | true
        arn  | arn:aws:states:::activity:a                             | true
        arn  | arn:aws:states:us-east-1:123456789012                   | false
        arn  | nope:aws:s:r:a:x                                        | false
        tag  | Key é 9 _.:=+-@                                         | true
        tag  | a\\nb                                                   | true
        tag  | a/b                                                     | false
        """)
    void namesRoleArnsArnsAndTagsFollowTheirPatterns(String kind, String raw, boolean valid) {
        String value = raw.replace("\\n", "\n")
                .replace("\\u0001", "\u0001").replace("\\u0085", "\u0085");
        Runnable check = switch (kind) {
            case "name" -> () -> Validation.validateName(value);
            case "role" -> () -> Validation.validateRoleArn(value);
            case "arn" -> () -> Validation.validateArn(value);
            default -> () -> Validation.validateTags(List.of(new Tag().withKey(value).withValue(value)));
        };
        assertEquals(valid, accepted(check), kind + " " + raw);
    }

    @Test
    void choiceStringMatchesAndSizeLimits() {
        assertTrue(StringMatcher.isMatched("log-2024.txt", "log-*.txt"));
        assertTrue(StringMatcher.isMatched("a*b", "a\\*b"));
        assertTrue(!StringMatcher.isMatched("axb", "a\\*b"));
        assertTrue(StringMatcher.isMatched("a\\b", "a\\\\b"));
        assertTrue(StringMatcher.isMatched("a.(b", "a.(*"));
        assertTrue(!StringMatcher.isMatched("abc", "ab"));
        assertTrue(StringMatcher.isMatched("multi\nline", "*line"));

        assertTrue(LimitValidator.isPayloadOfValidSize(null));
        assertTrue(LimitValidator.isPayloadOfValidSize("é".repeat(131072)));
        assertTrue(!LimitValidator.isPayloadOfValidSize("é".repeat(131072) + "a"));
        assertTrue(LimitValidator.isErrorOfValidSize("e".repeat(256)) && !LimitValidator.isErrorOfValidSize("e".repeat(257)));
        assertTrue(LimitValidator.isErrorCauseOfValidSize("c".repeat(32768)) && !LimitValidator.isErrorCauseOfValidSize("c".repeat(32769)));
    }

    @Test
    void badRequestsAreRefusedWithTheirErrors() throws Exception {
        try (SfnTestServer server = SfnTestServer.start()) {
            String definition = SfnTestServer.MAPPER.writeValueAsString(StateMachineApiTest.PASS);
            String role = "\"roleArn\":\"" + StateMachineApiTest.ROLE + "\"";
            String[][] cases = {
                {"{\"name\":\"a b\",\"definition\":" + definition + "," + role + "}", "#InvalidName", "Invalid Name: 'a b'"},
                {"{\"name\":\"m\",\"definition\":" + definition + ",\"roleArn\":\"role\"}", "#InvalidArn", "Invalid Role Arn: 'role'"},
                {"{\"name\":\"m\",\"definition\":" + definition + "," + role + ",\"tags\":[{\"key\":\"a#\",\"value\":\"v\"}]}",
                    "#InvalidParameterValue", "may only contain"},
                {"{\"name\":\"m\",\"definition\":\"{\\\"StartAt\\\":\\\"A\\\",\\\"States\\\":{\\\"A\\\":{\\\"Type\\\":\\\"Pass\\\",\\\"Next\\\":\\\"X\\\"},"
                    + "\\\"B\\\":{\\\"Type\\\":\\\"Succeed\\\"}}}\"," + role + "}", "#InvalidDefinition",
                    "MISSING_TRANSITION_TARGET: Missing 'Next' target: X at /States/A/Next", "is not reachable. at /States/B"},
            };
            for (String[] c : cases) {
                SfnTestServer.Response response = server.call("CreateStateMachine", c[0]);
                assertEquals(400, response.status, c[0]);
                assertTrue(response.body.get("__type").asText().endsWith(c[1]), response.body::toString);
                for (int i = 2; i < c.length; i++) {
                    assertTrue(response.body.get("message").asText().contains(c[i]), response.body::toString);
                }
                assertTrue(!response.body.get("message").asText().endsWith(", '"), response.body::toString);
            }
            String arn = server.createStateMachine("ok", StateMachineApiTest.PASS);
            SfnTestServer.Response badInput = server.call("StartExecution", "{\"stateMachineArn\":\"" + arn + "\",\"input\":\"{\"}");
            assertTrue(badInput.body.get("__type").asText().endsWith("#InvalidExecutionInput"), badInput.body::toString);
            SfnTestServer.Response badArn = server.call("ListTagsForResource", "{\"resourceArn\":\"arn:aws:states\"}");
            assertTrue(badArn.body.get("__type").asText().endsWith("#InvalidArn"), badArn.body::toString);
            SfnTestServer.Response express = server.call("DescribeExecution",
                    "{\"executionArn\":\"arn:aws:states:us-east-1:123456789012:express:exp:x1\"}");
            assertTrue(express.body.get("message").asText().contains("Resource type not valid in this context: express"), express.body::toString);
        }
    }
}
