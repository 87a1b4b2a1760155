/*
 * Holds a task token made of a key, a token string and an input. toString encodes it as Base64 of
 * "key:tokenString:input", and fromString decodes that form back.
 */
package com.amazonaws.stepfunctions.local.runtime;

import com.amazonaws.services.stepfunctions.model.InvalidTokenException;

import java.beans.ConstructorProperties;
import java.util.Base64;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

@AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor=@__(@ConstructorProperties({"tokenString", "input", "key"})))
@Builder
public class Token {
    private static long TOKEN_PART_NUM = 3;
    private @Getter String tokenString;
    private @Getter String input;
    private @Getter String key;

    public static Token fromString(String token) throws InvalidTokenException {
        if (token == null) {
            throw new InvalidTokenException("token cannot be null.");
        }
        // Text that is not valid Base64 makes the decoder throw IllegalArgumentException, not
        // InvalidTokenException.
        byte[] decodedBytes = Base64.getDecoder().decode(token);
        String decodedString = new String(decodedBytes);
        // Exactly three colon-separated parts are required. A colon inside the input adds parts,
        // so the token is rejected. String.split drops trailing empty strings, so "k:t:" yields
        // two parts and is rejected too.
        String[] parts = decodedString.split(":");
        if (parts.length != TOKEN_PART_NUM) {
            throw new InvalidTokenException(String.format(
                    "Token requires %d parts but %d.", TOKEN_PART_NUM, parts.length));
        }
        // The constructor order is tokenString, input, key, so parts[0], the key, goes last.
        return new Token(parts[1], parts[2], parts[0]);
    }

    @Override
    public String toString() {
        String str = String.format("%s:%s:%s", key, tokenString, input);
        return Base64.getEncoder().encodeToString(str.getBytes());
    }
}
