/*
 * Performs an API Gateway invoke from a task as a real HTTP call through an SDK v2 HTTP client.
 * call validates the endpoint and headers, builds the URL from endpoint, stage and path, and
 * serializes the body to JSON. It SigV4-signs the request for IAM_ROLE and RESOURCE_POLICY auth,
 * then appends the caller's headers after signing. After executing the call it reads the body up
 * to the payload limit plus 200 bytes. It then throws an "ApiGateway."-prefixed error or returns
 * the status, headers and the body, parsed as JSON when possible. The signing region is taken from
 * the endpoint host name.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.apigateway;

import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.CredentialProvider;
import com.amazonaws.stepfunctions.local.runtime.Limits;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.exceptions.InvocationClientError;
import com.amazonaws.stepfunctions.local.util.ApiEndpointParser;
import com.amazonaws.stepfunctions.local.util.HttpHeader.HttpHeaderValidator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.PredicateUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.NotImplementedException;
import org.apache.commons.lang3.StringUtils;

import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.auth.signer.Aws4Signer;
import software.amazon.awssdk.auth.signer.params.Aws4SignerParams;
import software.amazon.awssdk.http.ContentStreamProvider;
import software.amazon.awssdk.http.HttpExecuteRequest;
import software.amazon.awssdk.http.HttpExecuteResponse;
import software.amazon.awssdk.http.SdkHttpClient;
import software.amazon.awssdk.http.SdkHttpFullRequest;
import software.amazon.awssdk.http.SdkHttpMethod;
import software.amazon.awssdk.http.SdkHttpResponse;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.utils.http.SdkHttpUtils;

public class ApiGatewayInvokeCaller {

  private static final String SERVICE_PREFIX_FOR_ERROR = "ApiGateway.";
  private static final String SIGNING_NAME = "execute-api";
  private static final AuthType DEFAULT_AUTH_TYPE = AuthType.NO_AUTH;
  private static final String X_AMZN_ERROR_TYPE = "x-amzn-ErrorType";
  private static final String ACCESS_DENIED_EXCEPTION = "AccessDeniedException";
  private static final String NOT_AUTHORIZED = "not authorized";

  private static final String URL_PROTOCOL_PREFIX = "https://";
  private static final String FORWARD_SLASH = "/";
  /**
   * For these methods the body is detached during signing, so the signature is computed without
   * the payload.
   */
  private static final Set<SdkHttpMethod> METHODS_WHERE_PAYLOAD_IGNORED_FOR_SIGNING =
      Stream.of(SdkHttpMethod.GET, SdkHttpMethod.HEAD, SdkHttpMethod.OPTIONS, SdkHttpMethod.DELETE)
          .collect(Collectors.toSet());

  private final SdkHttpClient httpClient;

  public ApiGatewayInvokeCaller(SdkHttpClient httpClient) {
    this.httpClient = httpClient;
  }

  /**
   * This overload is unsupported and always throws; callers must use the three-argument call.
   */
  public JsonNode call(JsonNode requestInJson, String requestId) throws JsonProcessingException {
    throw new NotImplementedException("Calling ApiGateway:Invoke without payloadSizeLimit is not supported.");
  }

  public ApiGatewayInvokeResponse call(
      ApiGatewayInvokeRequest invokeRequest,
      Config config,
      CredentialProvider credentialProvider)
      throws Exception {
    // One mapper serves both request-body serialization and response-body parsing.
    ObjectMapper mapper = new ObjectMapper();
    SdkHttpFullRequest.Builder requestBuilder = SdkHttpFullRequest.builder();

    // Endpoint validation runs first, since createUrl and parseRegionFromEndpoint index into the
    // endpoint string.
    Optional<String> apiEndpointValidationErrors = ApiEndpointParser.validate(invokeRequest);
    if (apiEndpointValidationErrors.isPresent()) {
      throw new InvocationClientError("States.Runtime", apiEndpointValidationErrors.get());
    }

    URI url = createUrl(invokeRequest);
    String region = parseRegionFromEndpoint(invokeRequest.getApiEndpoint());
    requestBuilder.uri(url);
    // Maps the request's method enum to SdkHttpMethod by name; a name SdkHttpMethod lacks makes
    // valueOf throw IllegalArgumentException.
    requestBuilder.method(SdkHttpMethod.valueOf(invokeRequest.getMethod().name()));

    Optional<String> headerValidationErrors = HttpHeaderValidator.validate(invokeRequest);
    if (headerValidationErrors.isPresent()) {
      throw new InvocationClientError("States.Runtime", headerValidationErrors.get());
    }

    requestBuilder.contentStreamProvider(createContentStreamProvider(invokeRequest, mapper));

    if (invokeRequest.getQueryParameters() != null) {
      // Removes, in place on the request's own map, the query-parameter entries whose value list
      // is null, before they are passed on as raw parameters.
      CollectionUtils.filter(
          invokeRequest.getQueryParameters().values(),
          PredicateUtils.notNullPredicate());
      requestBuilder.rawQueryParameters(invokeRequest.getQueryParameters());
    }

    // Signing happens before the caller's headers are appended, so those headers are not among the
    // signed ones.
    SdkHttpFullRequest.Builder signedRequestBuilder =
        signRequestWithSigV4IfNecessary(invokeRequest, requestBuilder, region, config, credentialProvider);

    if (invokeRequest.getHeaders() != null) {
      invokeRequest.getHeaders().forEach(
          (headerKey, headerValues) -> {
            if (headerValues != null) {
              // Null value lists are skipped, and each value is appended separately, so a header
              // with two values is sent twice.
              headerValues.forEach(headerValue -> signedRequestBuilder.appendHeader(headerKey, headerValue));
            }
          });
    }

    HttpExecuteResponse response = null;
    try {
      SdkHttpFullRequest sdkHttpFullRequest = signedRequestBuilder.build();
      response = httpClient
          .prepareRequest(HttpExecuteRequest.builder()
              .request(sdkHttpFullRequest)
              .contentStreamProvider(sdkHttpFullRequest.contentStreamProvider().orElse(null))
              .build())
          .call();
    } catch (IOException e) {
      // Transport failures are named after the exception class, e.g.
      // "ApiGateway.SocketTimeoutException".
      throw new InvocationClientError(SERVICE_PREFIX_FOR_ERROR + e.getClass().getSimpleName(), e.getMessage());
    }

    // The body is read before the status check so that error responses can carry it as the cause.
    String responseBody = getResponseBody(response, Limits.MAX_PAYLOAD_SIZE_IN_BYTES);

    if (!response.httpResponse().isSuccessful()) {
      if (AuthType.RESOURCE_POLICY.equals(invokeRequest.getAuthType()) && isAccessDenied(response.httpResponse(), responseBody)) {
        throw new InvocationClientError(
            SERVICE_PREFIX_FOR_ERROR + ACCESS_DENIED_EXCEPTION, "Not authorized to perform: execute-api:Invoke on the resource");
      }
      // Any other non-2xx status is named by its code, e.g. a 404 gives "ApiGateway.404" with the
      // response body as the cause.
      throw new InvocationClientError(SERVICE_PREFIX_FOR_ERROR + response.httpResponse().statusCode(), responseBody);
    }
    return buildSuccessfulResponse(response, responseBody, mapper);
  }

  public URI createUrl(ApiGatewayInvokeRequest invokeRequest) {
    StringBuilder urlBuilder = new StringBuilder(URL_PROTOCOL_PREFIX).append(invokeRequest.getApiEndpoint());
    if (invokeRequest.getStage() != null) {
      urlBuilder.append(FORWARD_SLASH).append(SdkHttpUtils.urlEncodeIgnoreSlashes(invokeRequest.getStage()));
    }
    if (invokeRequest.getPath() != null) {
      String path = StringUtils.removeStart(invokeRequest.getPath(), FORWARD_SLASH);
      path = StringUtils.removeEnd(path, FORWARD_SLASH);
      urlBuilder.append(FORWARD_SLASH).append(SdkHttpUtils.urlEncodeIgnoreSlashes(path));
    }
    return URI.create(urlBuilder.toString());
  }

  private ApiGatewayInvokeResponse buildSuccessfulResponse(HttpExecuteResponse httpExecuteResponse, String responseBodyStr, ObjectMapper mapper) {
    // parsed as JSON when possible, otherwise kept as the raw string
    Object responseBody = Optional.ofNullable(responseBodyStr)
        .map(str -> {
          try {
            return mapper.readTree(str);
          } catch (IOException e) {
            return str;
          }
        })
        .orElse(null);
    return ApiGatewayInvokeResponse.builder()
        .headers(httpExecuteResponse.httpResponse().headers())
        .responseBody(responseBody)
        .statusCode(httpExecuteResponse.httpResponse().statusCode())
        .statusText(httpExecuteResponse.httpResponse().statusText().orElse(null))
        .build();
  }

  /**
   * Treats a response as access-denied when the x-amzn-ErrorType header lists exactly
   * "AccessDeniedException", or when the body contains the case-sensitive text "not authorized".
   */
  private boolean isAccessDenied(SdkHttpResponse response, String responseBody) {
    if (response.headers().containsKey(X_AMZN_ERROR_TYPE)) {
      List<String> errorTypes = response.headers().get(X_AMZN_ERROR_TYPE);
      if (errorTypes != null && errorTypes.contains(ACCESS_DENIED_EXCEPTION)) {
        return true;
      }
    }
    if (responseBody != null && responseBody.contains(NOT_AUTHORIZED)) {
      return true;
    }
    return false;
  }

  private SdkHttpFullRequest.Builder signRequestWithSigV4IfNecessary(
      ApiGatewayInvokeRequest invokeRequest,
      SdkHttpFullRequest.Builder requestBuilder,
      String region,
      Config config,
      CredentialProvider credentialProvider) {
    // A missing auth type counts as NO_AUTH, which skips signing and returns the builder
    // unchanged.
    AuthType authType =
        Optional.ofNullable(invokeRequest.getAuthType()).orElse(DEFAULT_AUTH_TYPE);

    if (authType.equals(AuthType.IAM_ROLE) || authType.equals(AuthType.RESOURCE_POLICY)) {
      // Real default credentials are used when no API Gateway endpoint is configured; otherwise
      // the dummy provider's credentials sign the request.
      AwsBasicCredentials credentials = config.getApiGatewayEndpoint().isEmpty()
          ? AwsBasicCredentials.create(
          credentialProvider.defaultProvider().getCredentials().getAWSAccessKeyId(),
          credentialProvider.defaultProvider().getCredentials().getAWSSecretKey())
          : AwsBasicCredentials.create(
          credentialProvider.dummyProvider().getCredentials().getAWSAccessKeyId(),
          credentialProvider.dummyProvider().getCredentials().getAWSSecretKey());

      Aws4Signer signer = Aws4Signer.create();
      // The body provider is saved and cleared for GET, HEAD, OPTIONS and DELETE, then restored on
      // the signed builder so the body is still sent.
      ContentStreamProvider contentStreamProvider = requestBuilder.contentStreamProvider();
      if (METHODS_WHERE_PAYLOAD_IGNORED_FOR_SIGNING.contains(requestBuilder.method())) {
        requestBuilder.contentStreamProvider(null);
      }

      SdkHttpFullRequest sdkHttpFullRequest = signer.sign(requestBuilder.build(),
          Aws4SignerParams.builder().signingName(SIGNING_NAME).signingRegion(Region.of(region)).awsCredentials(credentials).build());
      // The signer returns a new request with the auth headers added, so the builder is rebuilt
      // from it.
      requestBuilder = sdkHttpFullRequest.toBuilder();
      requestBuilder.contentStreamProvider(contentStreamProvider);
    }

    return requestBuilder;
  }

  private ContentStreamProvider createContentStreamProvider(ApiGatewayInvokeRequest invokeRequest, ObjectMapper mapper)
      throws JsonProcessingException {
    // No body means no content provider, so the request is sent without a payload.
    if (invokeRequest.getRequestBody() == null) {
      return null;
    }
    byte[] requestBodyBytes = mapper.writeValueAsBytes(invokeRequest.getRequestBody());
    // The body is serialized once, and each call of the provider returns a fresh stream over those
    // bytes, so the body can be read more than once.
    return () -> new ByteArrayInputStream(requestBodyBytes);
  }

  /**
   * Reads at most the limit plus 200 bytes and silently cuts off the rest; a response without a
   * body yields null.
   */
  private String getResponseBody(HttpExecuteResponse httpExecuteResponse, long payloadSizeLimit) {
    return httpExecuteResponse.responseBody()
        .map(inputStream -> readFromInputStream(inputStream, payloadSizeLimit + 200L))
        .orElse(null);
  }

  public String readFromInputStream(InputStream inputStream, long readLength) {
    ByteArrayOutputStream result = new ByteArrayOutputStream();
    try {
      // Copies from offset 0 up to readLength bytes and decodes them as UTF-8; both streams are
      // closed in every case, and an IOException becomes a RuntimeException.
      IOUtils.copyLarge(inputStream, result, 0L, readLength);
      return result.toString(StandardCharsets.UTF_8.name());
    } catch (IOException e) {
      throw new RuntimeException("Failed to read from input stream", e);
    } finally {
      IOUtils.closeQuietly(inputStream);
      IOUtils.closeQuietly(result);
    }
  }

  public String parseRegionFromEndpoint(String apiEndpoint) {
    // The -1 limit keeps empty segments. For "abc.execute-api.us-east-1.amazonaws.com", parts[1]
    // is "execute-api", so parts[2] ("us-east-1") is the region. For
    // "a.b.execute-api.us-west-2.amazonaws.com", parts[3] is used instead. A host with too few
    // segments throws ArrayIndexOutOfBoundsException.
    String[] parts = apiEndpoint.split("\\.", -1);
    if (SIGNING_NAME.equals(parts[1])) {
      return parts[2];
    } else {
      return parts[3];
    }
  }

}
