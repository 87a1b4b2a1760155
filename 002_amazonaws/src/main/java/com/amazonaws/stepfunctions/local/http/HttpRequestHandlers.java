/*
 * Jetty handler that serves the JSON API. It reads the operation name from the x-amz-target header
 * and looks up the matching Handler in RequestHandlers. It then parses the body into that
 * handler's request type, runs the handler and writes the result as JSON. An HttpError is written
 * as a JSON body with its own status; any other exception gives status 500, and this code writes
 * no body for it. Every request is marked handled at the end, so Jetty does not pass it to another
 * handler.
 */
package com.amazonaws.stepfunctions.local.http;

import com.amazonaws.stepfunctions.local.operation.Handler;
import com.amazonaws.stepfunctions.local.runtime.Log;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.AbstractHandler;

@Singleton
public class HttpRequestHandlers extends AbstractHandler {
    public static final String UTF_8 = "UTF-8";

    /**
     * Default mapper used only to render request and result objects for log lines. It is separate
     * from MAPPER, which reads requests and writes responses.
     */
    private final ObjectMapper mapper = new ObjectMapper();
    private final RequestHandlers requestHandler;

    /**
     * Request and response mapper. It does not fail on empty beans or unknown request fields, and
     * it writes Date values with UnixTimestampSerializer.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
            .registerModule(new SimpleModule().addSerializer(Date.class, new UnixTimestampSerializer()));

    private static final String MIME_JSON = "application/json";
    private static final String HEADER_X_AMZ_TARGET = "x-amz-target";

    @Inject
    public HttpRequestHandlers(RequestHandlers handler) {
        this.requestHandler = handler;
    }

    @Override
    public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response) throws IOException {
        String operation = null;
        int statusCode = HttpServletResponse.SC_OK;
        // Set before any body is written, since writing the body commits the response.
        response.setContentType(MIME_JSON);
        try {
            // Header names are matched case-insensitively, and the name actually sent is then used
            // for the lookup. A missing header throws missingRequiredHeader, which gives status
            // 400.
            final String targetHeaderKey = Collections.list(request.getHeaderNames()).stream()
                    .filter(h -> h.equalsIgnoreCase(HEADER_X_AMZ_TARGET))
                    .findFirst()
                    .orElseThrow(() -> HttpError.missingRequiredHeader(HEADER_X_AMZ_TARGET));

            final String targetHeader = request.getHeader(targetHeaderKey);
            // Takes the part after the first dot, so "X.StartExecution" gives "StartExecution". A
            // header with no dot throws ArrayIndexOutOfBoundsException, which is caught below as a
            // 500.
            operation = targetHeader.split("\\.")[1];
            Handler handler = requestHandler.getHandlerByOperationName(operation);
            if (handler == null) {
                throw HttpError.unsupportedOperation(operation);
            }

            request.setCharacterEncoding(UTF_8);
            response.setCharacterEncoding(UTF_8);

            String body = request.getReader()
                    .lines()
                    .collect(Collectors.joining(System.lineSeparator()));

            // An empty body is read as an empty JSON object, so operations without parameters
            // still receive a request instance.
            Object requestObj = MAPPER.readValue(body.isEmpty() ? "{}" : body, handler.getRequestType());
            Log.info("%s => %s", operation, convertToString(requestObj));
            Object result = handler.handle(requestObj);
            MAPPER.writeValue(response.getWriter(), result);
            response.setStatus(statusCode);
            Log.success("[%d] %s <= %s", statusCode, operation, convertToString(result));
        } catch (HttpError e) {
            statusCode = e.getStatusCode();
            response.setStatus(statusCode);
            MAPPER.writeValue(response.getWriter(), e);
            Log.error("[%d] %s <= %s", statusCode, operation, e.getErrorMessage());
        } catch (Exception e) {
            Log.error("Error handling request", e);
            statusCode = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
            response.setStatus(statusCode);
            Log.error("[%d] %s <= %s", statusCode, operation, e.getMessage());
        }

        baseRequest.setHandled(true);
    }

    private String convertToString(Object object) {
        try {
            return mapper.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            return String.valueOf(object);
        }
    }
}
