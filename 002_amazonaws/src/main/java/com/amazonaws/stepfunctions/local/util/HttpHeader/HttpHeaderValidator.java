package com.amazonaws.stepfunctions.local.util.HttpHeader;

import com.amazonaws.stepfunctions.local.runtime.executors.task.external.apigateway.ApiGatewayInvokeRequest;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Validator class for HTTP headers of InvokeApiGateway step
 */
public final class HttpHeaderValidator {

    private HttpHeaderValidator() {
    }

    /**
     * Enforces allow/deny list and control character rules.
     * @param input the request whose headers are checked
     * @return an error message if the headers are invalid, otherwise empty
     */
    public static Optional<String> validate(final ApiGatewayInvokeRequest input) {
        final Map<String, List<String>> headers = input.getHeaders();

        // if there are no headers, we have no validation to perform
        if (headers == null) {
            // Only a null map skips checks. An empty map runs them all and finds nothing.
            return Optional.empty();
        }

        // Check for control characters
        if (anyHeaderMatch(headers, HttpHeaderValidator::containsControlCharacter)) {
            return Optional.of("The 'Headers' field must not contain control characters");
        }

        // Check for non-ASCII characters
        if (anyHeaderMatch(headers, HttpHeaderValidator::containsNonAsciiPrintableCharacter)) {
            return Optional.of("The 'Headers' field must only contain US-ASCII characters");
        }

        // A header can only be allowed if it is added to FORCED_ALLOWED_HEADERS
        // or it's neither forbidden nor matches a forbidden prefix
        final List<String> headersToForbid = headers.keySet().stream()
                .filter(StringUtils::isNotBlank)
                .map(String::toLowerCase)
                .filter(headerKey -> !HttpHeaderDenylistsHelper.getForcedAllowedHeaders().contains(headerKey))
                .filter(headerKey -> HttpHeaderDenylistsHelper.getForbiddenHeaders()
                        .contains(headerKey) || headerStartsWithForbiddenPrefix(headerKey)
                )
                .collect(Collectors.toList());

        if (headersToForbid.size() > 0) {
            return Optional.of(String.format("The 'Headers' field contains unsupported values: [%s]",
                    StringUtils.join(headersToForbid, ", ")));
        }

        // else, empty optional, no errors
        return Optional.empty();
    }

    /**
     * Null value lists are skipped; null or empty strings never match either predicate.
     */
    private static boolean anyHeaderMatch(Map<String, List<String>> headers, Predicate<String> predicate) {
        return headers.keySet().stream().anyMatch(predicate) ||
                headers.values().stream()
                        .filter(Objects::nonNull)
                        .flatMap(Collection::stream)
                        .anyMatch(predicate);
    }

    private static boolean containsNonAsciiPrintableCharacter(String str) {
        if (StringUtils.isEmpty(str)) {
            return false;
        }

        return !StringUtils.isAsciiPrintable(str);
    }

    private static boolean containsControlCharacter(String str) {
        if (StringUtils.isEmpty(str)) {
            return false;
        }
        for (char c : str.toCharArray()) {
            // isISOControl covers U+0000–U+001F and U+007F–U+009F, so C1 controls get the
            // control-character message rather than the ASCII one.
            if (Character.isISOControl(c)) {
                return true;
            }
        }
        return false;
    }

    private static boolean headerStartsWithForbiddenPrefix(final String headerKey) {
        for (final String forbiddenHeaderPrefix :
                HttpHeaderDenylistsHelper.getForbiddenHeaderPrefixes()) {
            if (headerKey.startsWith(forbiddenHeaderPrefix)) {
                return true;
            }
        }
        return false;
    }
}
