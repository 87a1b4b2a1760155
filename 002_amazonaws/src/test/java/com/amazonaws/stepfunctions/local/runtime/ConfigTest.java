/*
 * Checks how Config settles its values: built-in defaults, then the environment map given to the
 * constructor, then parseArgs, with each later source overriding only the keys it sets. It also
 * checks that help and version print and then stop parsing with InterruptiveArgsException.
 * Malformed flags must raise InvalidArgsException with a message naming the flag or the bad
 * number.
 */
package com.amazonaws.stepfunctions.local.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazonaws.stepfunctions.local.runtime.exceptions.InterruptiveArgsException;
import com.amazonaws.stepfunctions.local.runtime.exceptions.InvalidArgsException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class ConfigTest {

    /**
     * Passes an empty Properties and an explicit map in place of the process environment, so
     * results do not depend on the machine running the build.
     */
    private static Config config(Map<String, String> environment) {
        return new Config(new Properties(), environment);
    }

    @Test
    void defaultsThenEnvironmentThenCommandLine() throws Exception {
        Config defaults = config(Collections.emptyMap());
        assertEquals(Constants.ENDPOINT_PORT, defaults.getPort());
        assertEquals("123456789012", defaults.getAccount());
        assertEquals("us-east-1", defaults.getRegion());
        // No wait time scale is set unless one is given, so getWaitTimeScale returns null, not a
        // default factor.
        assertNull(defaults.getWaitTimeScale());
        assertEquals("", defaults.getLambdaEndpoint());

        Config config = config(Map.of("PORT", "9001", "AWS_ACCOUNT", "111122223333", "AWS_REGION", "eu-west-1",
                "LAMBDA_ENDPOINT", "http://localhost:9002", "WAIT_TIME_SCALE", "0.5"));
        assertEquals(9001, config.getPort());
        assertEquals("111122223333", config.getAccount());
        assertEquals("eu-west-1", config.getRegion());
        assertEquals(0.5f, config.getWaitTimeScale());
        assertEquals("http://localhost:9002", config.getLambdaEndpoint());

        // Mixes a long flag, a short camel-case flag and an endpoint flag. The account is not
        // given here, so it keeps the value from the environment.
        config.parseArgs(new String[] {"--port", "9100", "-awsRegion", "us-west-2", "--emr-containers-endpoint", "http://localhost:1"});
        assertEquals(9100, config.getPort());
        assertEquals("us-west-2", config.getRegion());
        assertEquals("111122223333", config.getAccount());
        assertEquals("http://localhost:1", config.getEMRContainersEndpoint());
    }

    @Test
    void helpAndVersionPrintAndInterrupt() {
        // System.out is swapped for a buffer so the help and version text can be checked. It is
        // restored in finally so later tests print normally.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            assertThrows(InterruptiveArgsException.class, () -> config(Collections.emptyMap()).parseArgs(new String[] {"--help"}));
            assertTrue(printed.toString().contains("--wait-time-scale"), printed::toString);
            assertThrows(InterruptiveArgsException.class, () -> config(Collections.emptyMap()).parseArgs(new String[] {"-v"}));
            // The buffer still holds the help text, so this only checks that the version line was
            // added.
            assertTrue(printed.toString().contains("Version: 1.0.0"), printed::toString);
        } finally {
            System.setOut(out);
        }
    }

    @ParameterizedTest
    @ValueSource(strings = {"--port abc", "--wait-time-scale x", "--bogus 1", "--region", "--port"})
    void badArgumentsAreRefusedWithAMessage(String args) {
        // The cases cover a non-numeric port, a non-numeric scale, an unknown flag and a flag with
        // no value; splitting on spaces turns "--region" into a one-element array.
        InvalidArgsException e = assertThrows(InvalidArgsException.class,
                () -> config(Collections.emptyMap()).parseArgs(args.split(" ")));
        // The message must name the offending flag, or mention a number for the values that fail
        // to parse.
        assertTrue(e.getMessage().contains(args.split(" ")[0]) || e.getMessage().contains("number"), e.getMessage());
    }
}
