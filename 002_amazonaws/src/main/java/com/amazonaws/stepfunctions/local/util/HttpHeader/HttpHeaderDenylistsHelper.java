/*
 * Holds three fixed sets of lowercase header names and prefixes for HttpHeaderValidator: names
 * rejected exactly, prefixes rejected by how a name starts, and names exempted from both. The
 * getters return the shared sets themselves, not copies.
 */
package com.amazonaws.stepfunctions.local.util.HttpHeader;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class HttpHeaderDenylistsHelper {

    private HttpHeaderDenylistsHelper() {
    }

    /**
     * Entries are lowercase, and the validator lowercases header keys before looking them up.
     */
    private static final Set<String> FORBIDDEN_HEADERS = Stream.of(
        "authorization",
        "connection",
        "content-md5",
        "expect",
        "host",
        "max-forwards",
        "proxy-authenticate",
        "server",
        "te",
        "transfer-encoding",
        "trailer",
        "upgrade",
        "via",
        "www-authenticate",
        "foo"
    ).collect(Collectors.toSet());

    private static final Set<String> FORBIDDEN_HEADER_PREFIXES = Stream.of(
        "x-forwarded-",
        "x-amz-",
        "x-amzn-",
        "x-foo-"
    ).collect(Collectors.toSet());

    /**
     * The validator checks this set before the deny rules, so x-foo-bar passes even though it
     * starts with the forbidden prefix x-foo-.
     */
    private static final Set<String> FORCED_ALLOWED_HEADERS = Stream.of(
        "x-foo-bar"
    ).collect(Collectors.toSet());

    public static Set<String> getForbiddenHeaders() {
        return FORBIDDEN_HEADERS;
    }

    public static Set<String> getForbiddenHeaderPrefixes() {
        return FORBIDDEN_HEADER_PREFIXES;
    }

    public static Set<String> getForcedAllowedHeaders() {
        return FORCED_ALLOWED_HEADERS;
    }
}
