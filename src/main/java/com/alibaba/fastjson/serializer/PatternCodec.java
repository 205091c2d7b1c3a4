/*
 * Converts java.util.regex.Pattern values to and from JSON strings for fastjson. Writing emits the
 * pattern's source text, reading parses the next value and compiles it, and a null stays null in
 * both directions.
 */
package com.alibaba.fastjson.serializer;

import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.regex.Pattern;

public class PatternCodec implements ObjectSerializer, ObjectDeserializer {
    public static final PatternCodec instance = new PatternCodec();

    @Override // com.alibaba.fastjson.parser.deserializer.ObjectDeserializer
    public int getFastMatchToken() {
        return 4;
    }

    @Override // com.alibaba.fastjson.parser.deserializer.ObjectDeserializer
    public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
        Object value = parser.parse();
        if (value == null) {
            return null;
        }
        // The parsed value must be a String or this cast throws, and malformed regex text makes
        // compile throw.
        return (T) Pattern.compile((String) value);
    }

    @Override // com.alibaba.fastjson.serializer.ObjectSerializer
    public void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType, int features) throws IOException {
        if (object == null) {
            serializer.writeNull();
        } else {
            // Only the source text is written, so compile flags such as CASE_INSENSITIVE are lost
            // on a round trip.
            serializer.write(((Pattern) object).pattern());
        }
    }
}
