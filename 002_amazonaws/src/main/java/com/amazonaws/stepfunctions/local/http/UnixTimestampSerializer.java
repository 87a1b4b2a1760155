/*
 * A Jackson serializer that handles Date values, which the StdSerializer(Date.class) constructor
 * declares.
 */
package com.amazonaws.stepfunctions.local.http;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Writes a Date as epoch seconds with milliseconds as the fraction, e.g. 1700000000.123.
 */
public class UnixTimestampSerializer extends StdSerializer<Date> {

    public UnixTimestampSerializer() {
        super(Date.class);
    }

    @Override
    public void serialize(Date date, JsonGenerator gen, SerializerProvider provider) throws IOException {
        // BigDecimal.valueOf(millis, 3) moves the decimal point three places: 1700000000123 ms
        // becomes 1700000000.123, written as an exact number with no floating-point rounding.
        gen.writeNumber(BigDecimal.valueOf(date.getTime(), 3));
    }
}
