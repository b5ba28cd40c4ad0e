/*
 * Gson serializer and deserializer for Date, converting between Java's millisecond time and whole
 * seconds.
 */
package com.pelretec.panda.api;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

// Dates are exchanged as Unix timestamps in seconds
public class DateTypeAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

	@Override
	public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		// Seconds times 1000 gives milliseconds, so 1500 reads as a Date at 1500000 ms.
		Date date = new Date(json.getAsJsonPrimitive().getAsLong() * 1000);
		return date;
	}

	@Override
	public JsonElement serialize(Date src, Type typeOfSrc,
			JsonSerializationContext context) {
		// Integer division drops the sub-second part, so 1999 ms writes as 1 and reads back as
		// 1000 ms.
		return new JsonPrimitive(src.getTime() / 1000);
	}

}
