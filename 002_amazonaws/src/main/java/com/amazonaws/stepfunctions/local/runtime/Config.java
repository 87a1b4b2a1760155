/*
 * Keeps every server setting as a ConfigOption in one ordered list that drives environment
 * loading, command-line lookup and the help text. The constructor applies environment values over
 * the defaults, and parseArgs then overwrites them with command-line values, so the command line
 * wins. Getters read the values at call time, so a component that reads settings before parseArgs
 * sees only defaults and environment values.
 */
package com.amazonaws.stepfunctions.local.runtime;

import com.amazonaws.stepfunctions.local.runtime.config.ConfigOption;
import com.amazonaws.stepfunctions.local.runtime.exceptions.InterruptiveArgsException;
import com.amazonaws.stepfunctions.local.runtime.exceptions.InvalidArgsException;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The server's settings. Each value comes from its default, then the environment, then the
 * command line. One instance serves the component; parseArgs changes it in place.
 */
@Singleton
public class Config {
    /**
     * Supplies the build numbers for the version output and the contact text for help.
     */
    private final Properties properties;

    /**
     * parseArgs recognizes help and version by identity and prints and stops, where other options
     * take a value.
     */
    private final ConfigOption<Void> help = new ConfigOption<>("Help", "h", "help", null,
            "Print this help and exit", null);
    private final ConfigOption<Void> version = new ConfigOption<>("Version", "v", "version", null,
            "Print the version and exit", null);
    /**
     * port and waitTimeScale are the only numeric options; setValue parses them and turns a bad
     * number into InvalidArgsException.
     */
    private final ConfigOption<Integer> port = new ConfigOption<>("Port",
            "Port of the local endpoint", Constants.ENDPOINT_PORT);
    private final ConfigOption<String> account = new ConfigOption<>("AWS Account",
            "Account used in the ARNs of state machines, activities and executions", "123456789012");
    private final ConfigOption<String> region = new ConfigOption<>("AWS Region",
            "Region used in ARNs and to sign calls to other services", "us-east-1");
    /**
     * Unlike port, account and region, this option is given no default value.
     */
    private final ConfigOption<Float> waitTimeScale = new ConfigOption<>("Wait Time Scale",
            "Factor applied to the time Wait states wait", null);
    private final ConfigOption<String> lambdaEndpoint = endpoint("Lambda");
    private final ConfigOption<String> batchEndpoint = endpoint("Batch");
    private final ConfigOption<String> dynamodbEndpoint = endpoint("DynamoDB");
    private final ConfigOption<String> ecsEndpoint = endpoint("ECS");
    private final ConfigOption<String> glueEndpoint = endpoint("Glue");
    private final ConfigOption<String> sageMakerEndpoint = endpoint("SageMaker");
    private final ConfigOption<String> snsEndpoint = endpoint("SNS");
    private final ConfigOption<String> sqsEndpoint = endpoint("SQS");
    private final ConfigOption<String> stepFunctionsEndpoint = endpoint("Step Functions");
    private final ConfigOption<String> athenaEndpoint = endpoint("Athena");
    private final ConfigOption<String> eksEndpoint = endpoint("EKS");
    private final ConfigOption<String> dataBrewEndpoint = endpoint("DataBrew");
    private final ConfigOption<String> eventBridgeEndpoint = endpoint("EventBridge");
    private final ConfigOption<String> emrContainersEndpoint = endpoint("EMR Containers");
    private final ConfigOption<String> apiGatewayEndpoint = endpoint("API Gateway");

    /**
     * This list is the only registry: an option missing here is not read from the environment, not
     * parsed and not shown in help, and its order is the help order.
     */
    private final List<ConfigOption<?>> options = Arrays.asList(help, version, port, account, region,
            waitTimeScale, lambdaEndpoint, batchEndpoint, dynamodbEndpoint, ecsEndpoint, glueEndpoint,
            sageMakerEndpoint, snsEndpoint, sqsEndpoint, stepFunctionsEndpoint, athenaEndpoint,
            eksEndpoint, dataBrewEndpoint, eventBridgeEndpoint, emrContainersEndpoint, apiGatewayEndpoint);

    @Inject
    public Config(Properties properties) {
        // Reads the real process environment; the package-private constructor accepts any map
        // instead.
        this(properties, System.getenv());
    }

    Config(Properties properties, Map<String, String> environment) {
        this.properties = properties;
        for (ConfigOption<?> option : options) {
            String value = option.getEnvName() == null ? null : environment.get(option.getEnvName());
            // Only options that have both an environment name and a value argument are read from
            // the environment.
            if (value != null && option.hasArg()) {
                try {
                    setValue(option, value);
                } catch (InvalidArgsException e) {
                    // A malformed environment value is only logged and the earlier value stays,
                    // whereas a malformed command-line value aborts parseArgs.
                    Log.warn("Ignoring environment variable %s: %s", option.getEnvName(), e.getMessage());
                }
            }
        }
    }

    private static ConfigOption<String> endpoint(String service) {
        // The empty default is left out of the help line, which prints a default only when it is
        // non-empty.
        return new ConfigOption<>(service + " Endpoint",
                "Endpoint of " + service + "; empty for the service itself", "");
    }

    public void parseArgs(String[] args) throws InvalidArgsException, InterruptiveArgsException {
        // Arguments come as option-and-value pairs; anything that is not an option name, a stray
        // value included, is reported as unknown.
        for (int i = 0; i < args.length; i++) {
            ConfigOption<?> option = find(args[i]);
            if (option == null) {
                throw new InvalidArgsException("Unknown option " + args[i] + "; see --help");
            }
            // help and version end parsing at once with InterruptiveArgsException, so later
            // arguments are never checked.
            if (option == help) {
                printHelp();
                throw new InterruptiveArgsException();
            }
            if (option == version) {
                System.out.println("Step Functions Local");
                System.out.println(versionText());
                throw new InterruptiveArgsException();
            }
            // An option given as the last argument has no value to read.
            if (i + 1 >= args.length) {
                throw new InvalidArgsException("Missing value for option " + args[i]);
            }
            // ++i consumes the value so the loop skips it: "--port 8083" sets port and continues
            // after 8083, and a value starting with '-' is still taken as a value.
            setValue(option, args[++i]);
        }
    }

    private ConfigOption<?> find(String arg) {
        for (ConfigOption<?> option : options) {
            // The match is exact on "-" plus the short name or "--" plus the long name, so forms
            // like "--port=8083" count as unknown.
            if (arg.equals("-" + option.getCmdShortName()) || arg.equals("--" + option.getCmdLongName())) {
                return option;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private void setValue(ConfigOption<?> option, String value) throws InvalidArgsException {
        try {
            // Options are told apart by identity; every other option is assumed to hold a String,
            // and the unchecked cast depends on that.
            if (option == port) {
                port.setValue(Integer.valueOf(value));
            } else if (option == waitTimeScale) {
                waitTimeScale.setValue(Float.valueOf(value));
            } else {
                ((ConfigOption<String>) option).setValue(value);
            }
        } catch (NumberFormatException e) {
            // The message names both the raw value and the option, e.g. for "--port abc".
            throw new InvalidArgsException(String.format("Invalid value '%s' for %s: a number is expected",
                    value, option.getName()));
        }
    }

    private String versionText() {
        Properties.Build build = properties.getBuild();
        String version = String.format("Version: %s.%s.%s", build.getMajor(), build.getMinor(), build.getPatch());
        // A second Build line with date and commit appears only when the build date is non-empty.
        return build.getDate().isEmpty() ? version
                : String.format("%s%nBuild: %s %s", version, build.getDate(), build.getCommit());
    }

    private void printHelp() {
        System.out.println("Usage: java -jar StepFunctionsLocal.jar [options]");
        System.out.println("Each option may also be set by the environment variable in brackets.");
        for (ConfigOption<?> option : options) {
            String names = "-" + option.getCmdShortName() + ", --" + option.getCmdLongName()
                    + (option.hasArg() ? " <value>" : "");
            String env = option.getEnvName() == null ? "" : " [" + option.getEnvName() + "]";
            // Shows the current value as the default, so values already set by the environment or
            // by earlier arguments appear here.
            String value = option.getStringValue();
            String defaultValue = value == null || value.isEmpty() ? "" : " (default " + value + ")";
            // Option names are padded to a 52-character column.
            System.out.println(String.format("  %-52s %s%s%s", names, option.getDescription(), env, defaultValue));
        }
        // The contact line is printed only when the help text is non-empty.
        if (!properties.getHelp().isEmpty()) {
            System.out.println("Contact: " + properties.getHelp());
        }
    }

    public int getPort() {
        return port.getIntegerValue();
    }

    public String getAccount() {
        return account.getStringValue();
    }

    public String getRegion() {
        return region.getStringValue();
    }

    public Float getWaitTimeScale() {
        return waitTimeScale.getFloatValue();
    }

    public String getLambdaEndpoint() {
        return lambdaEndpoint.getStringValue();
    }

    public String getBatchEndpoint() {
        return batchEndpoint.getStringValue();
    }

    public String getDynamodbEndpoint() {
        return dynamodbEndpoint.getStringValue();
    }

    public String getECSEndpoint() {
        return ecsEndpoint.getStringValue();
    }

    public String getGlueEndpoint() {
        return glueEndpoint.getStringValue();
    }

    public String getSageMakerEndpoint() {
        return sageMakerEndpoint.getStringValue();
    }

    public String getSNSEndpoint() {
        return snsEndpoint.getStringValue();
    }

    public String getSQSEndpoint() {
        return sqsEndpoint.getStringValue();
    }

    public String getStepFunctionsEndpoint() {
        return stepFunctionsEndpoint.getStringValue();
    }

    public String getAthenaEndpoint() {
        return athenaEndpoint.getStringValue();
    }

    public String getEKSEndpoint() {
        return eksEndpoint.getStringValue();
    }

    public String getDataBrewEndpoint() {
        return dataBrewEndpoint.getStringValue();
    }

    public String getEventBridgeEndpoint() {
        return eventBridgeEndpoint.getStringValue();
    }

    public String getEMRContainersEndpoint() {
        return emrContainersEndpoint.getStringValue();
    }

    public String getApiGatewayEndpoint() {
        return apiGatewayEndpoint.getStringValue();
    }
}
