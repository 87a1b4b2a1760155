/*
 * Parses and re-renders ARN strings. parseString splits on the first five colons and checks each
 * field against a pattern. It then cuts the last field at the first separator character into
 * resource type and resource. Empty region and account fields take caller-supplied defaults.
 * toString joins the stored fields back with the same separator, and Lombok equality covers every
 * field, separator included.
 */
package com.amazonaws.swf.auth.arn;

import com.amazonaws.validate.ValidationException;
import lombok.EqualsAndHashCode;
import lombok.Getter;

import java.util.regex.Pattern;

/**
 * A parsed ARN, "arn:partition:service:region:account:resourceType{separator}resource".
 * For example "arn:aws:states:::lambda:invoke" has service "states", resource type "lambda" and
 * resource "invoke"; "arn:aws:lambda:us-east-1:123456789012:function:f" has type "function".
 */
@EqualsAndHashCode
public final class ARN {
  /**
   * Format whose resource part is "type:resource" (task resources: activities, functions,
   * service integrations).
   */
  public static final char GRAPHENE_SERVICE_INFORMATION_WITH_RESOURCE_TYPE = ':';
  /**
   * Format whose resource part is "type/resource", e.g. "training-job/name".
   */
  private static final char RESOURCE_TYPE_WITH_SLASH = '/';

  private static final Pattern PARTITION = Pattern.compile("aws[a-z-]*");
  private static final Pattern SERVICE = Pattern.compile("[a-zA-Z0-9-]+");
  private static final Pattern REGION = Pattern.compile("[a-z0-9-]*");
  /**
   * The account is exactly twelve digits or empty; only the empty case lets the default apply.
   */
  private static final Pattern ACCOUNT = Pattern.compile("([0-9]{12})?");

  private final String partition;
  @Getter private final String service;
  @Getter private final String region;
  private final String account;
  @Getter private final String resourceType;
  @Getter private final String resource;
  private final char separator;

  private ARN(String partition, String service, String region, String account,
              String resourceType, String resource, char separator) {
    this.partition = partition;
    this.service = service;
    this.region = region;
    this.account = account;
    this.resourceType = resourceType;
    this.resource = resource;
    this.separator = separator;
  }

  /**
   * Parses an ARN; an empty region or account is replaced by the given default.
   *
   * @param format the separator between resource type and resource,
   *               e.g. {@link #GRAPHENE_SERVICE_INFORMATION_WITH_RESOURCE_TYPE}
   * @throws ValidationException if the text is not such an ARN
   */
  public static ARN parseString(String arn, String defaultAccount, String defaultRegion, char format) {
    if (arn == null) {
      throw new ValidationException("ARN cannot be null");
    }
    // A limit of 6 keeps later colons in parts[5], so "function:f:alias" stays whole there, and
    // the ':' format then yields type "function" and resource "f:alias".
    final String[] parts = arn.split(":", 6);
    if (parts.length != 6 || !"arn".equals(parts[0]) || !PARTITION.matcher(parts[1]).matches()
        || !SERVICE.matcher(parts[2]).matches() || !REGION.matcher(parts[3]).matches()
        || !ACCOUNT.matcher(parts[4]).matches()) {
      throw new ValidationException("Invalid ARN: " + arn);
    }
    final int split = parts[5].indexOf(format);
    // split <= 0 covers both an absent separator (-1) and an empty type (0), and a trailing
    // separator would leave the resource empty. For "lambda:invoke", split is 6, which gives
    // "lambda" and "invoke".
    if (split <= 0 || split == parts[5].length() - 1) {
      throw new ValidationException("Invalid resource in ARN: " + arn);
    }
    return new ARN(parts[1], parts[2],
        parts[3].isEmpty() ? defaultRegion : parts[3],
        parts[4].isEmpty() ? defaultAccount : parts[4],
        parts[5].substring(0, split), parts[5].substring(split + 1), format);
  }

  /**
   * Parses an ARN whose resource part is "type/name", such as a SageMaker job ARN.
   */
  public static ARN parseStringWithResourceType(String arn) {
    // With empty defaults, an ARN lacking region or account keeps those fields empty.
    return parseString(arn, "", "", RESOURCE_TYPE_WITH_SLASH);
  }

  @Override
  public String toString() {
    // Defaults are rendered in place of parsed empty fields, so the output can differ from the
    // text that was parsed.
    return String.join(":", "arn", partition, service, region, account, resourceType + separator + resource);
  }
}
