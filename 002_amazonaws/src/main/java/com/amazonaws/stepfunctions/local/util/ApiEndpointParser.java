package com.amazonaws.stepfunctions.local.util;

import com.amazonaws.stepfunctions.local.runtime.executors.task.external.apigateway.ApiGatewayInvokeRequest;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

/**
 * Checks API Gateway host names of the form apiId.execute-api.region.amazonaws.com, which in CN
 * regions carry an extra trailing "cn" part.
 */
public final class ApiEndpointParser {

    /**
     * Part counts after splitting on dots: 5 for the standard form and 6 for the CN form ending in
     * ".cn".
     */
    private static final int NUM_PARTS_IN_API = 5;
    private static final int NUM_PARTS_IN_API_CN_REGIONS = 6;

    private ApiEndpointParser() {
    }

    /**
     * Validates the API endpoint from the ApiGatewayInvokeRequest
     *
     * @param apiGatewayInvokeRequest the request holding the API endpoint
     * @return Optional<String> containing the error if found, otherwise return an empty Optional
     */
    public static Optional<String> validate(ApiGatewayInvokeRequest apiGatewayInvokeRequest) {
        String apiEndpoint = apiGatewayInvokeRequest.getApiEndpoint();
        // A missing endpoint is not an error here, so no message is returned.
        if (apiEndpoint == null) {
            return Optional.empty();
        }

        String[] apiParts = splitApiEndpoint(apiEndpoint);
        if (isApiValid(apiParts)) {
            return Optional.empty();
        }
        return Optional.of("The value for the 'ApiEndpoint' field is not valid");
    }

    /**
     * Splits the given apiEndpoint into parts. For example, given apiId.execute-api.us-east-1.amazonaws.com,
     * return {apiId, execute-api, us-east-1, amazonaws, com}
     *
     * @param apiEndpoint The API endpoint
     * @return Array containing the parts of the given apiEndpoint
     */
    private static String[] splitApiEndpoint(String apiEndpoint) {
        // The limit of -1 keeps trailing empty parts, so "id.execute-api.us-east-1.amazonaws.com."
        // gives 6 parts with an empty last part and fails validation instead of being trimmed to
        // 5.
        return apiEndpoint.split("\\.", -1);
    }

    /**
     * Checks if the given parts into an API is valid or not.
     *      <ul>
     *          <li>ApiId should be alphanumeric</li>
     *          <li>should contain execute-api keyword</li>
     *          <li>should have a valid region name</li>
     *          <li>should contain amazonaws keyword</li>
     *          <li>should contain com keyword</li>
     *          <li>should contain cn keyword if the region is of CN region</li>
     *      </ul>
     * @param apiParts The API parts that need to be validated
     * @return true is the given API parts is valid, otherwise false
     */
    private static boolean isApiValid(String[] apiParts) {

        // Checking the length first makes the index accesses below stay in bounds.
        if (!(apiParts.length == NUM_PARTS_IN_API || apiParts.length == NUM_PARTS_IN_API_CN_REGIONS)) {
            return false;
        }

        if (!isApiIdValid(apiParts[0])) {
            return false;
        }
        if (!"execute-api".equals(apiParts[1])) {
            return false;
        }
        if (!isRegionNameValid(apiParts[2])) {
            return false;
        }
        if (!"amazonaws".equals(apiParts[3])) {
            return false;
        }
        if (!"com".equals(apiParts[4])) {
            return false;
        }

        // A CN region needs exactly 6 parts ending in "cn". Any other region needs exactly 5, so
        // adding ".cn" to a non-CN region fails.
        if (isCNRegion(apiParts[2])) {
            return apiParts.length == NUM_PARTS_IN_API_CN_REGIONS && "cn".equals(apiParts[5]);
        }
        return apiParts.length == NUM_PARTS_IN_API;
    }

    /**
     * Checks if the central part (region name in apiId.execute-api.us-east-1.amazonaws.com) belong to one
     * of CN regions
     *
     * @param centralPartOfApi Part that indicates the AWS region
     * @return true if the central part belong to one of CN regions, otherwise false
     */
    private static boolean isCNRegion(String centralPartOfApi) {
        List<String> CNRegions = Arrays.asList("cn-north-1", "cn-northwest-1");
        return CNRegions.contains(centralPartOfApi);
    }

    /**
     * Validates the API id value or not
     *
     * @param apiId API id that needs to be validated
     * @return true if the given apiId is valid, otherwise false
     */
    private static boolean isApiIdValid(String apiId) {
        // Rejects an empty id and any id containing hyphens, underscores or dots.
        return StringUtils.isNotBlank(apiId) && StringUtils.isAlphanumeric(apiId);
    }

    /**
     * Validates the region name
     *
     * @param regionName Region name that needs to be validated
     * @return true if the given region name is valid, otherwise false
     */
    private static boolean isRegionNameValid(String regionName) {
        if (StringUtils.isBlank(regionName)) {
            return false;
        }

        // Only the character set is checked, so any token of letters, digits and hyphens passes,
        // such as "abc-1".
        String LETTERS_DIGITS_AND_HYPHEN_REGEX = "^[a-zA-Z0-9-]+$";
        return regionName.matches(LETTERS_DIGITS_AND_HYPHEN_REGEX);
    }
}
