/*
 * Serializes any value to a JSON string with Jackson. Each call builds and configures a fresh
 * ObjectMapper, and processing errors are printed and produce null.
 */
package com.obvizo.redux.companionapp.core.utils

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializationFeature
import com.fasterxml.jackson.databind.SerializerProvider

object JsonParser {

    /**
     * Replaces Jackson's default handling of null map keys, which fails serialization, with
     * writing a fixed field name.
     */
    class NullKeySerializer : JsonSerializer<Any>() {
        override fun serialize(nullKey: Any?, jsonGenerator: JsonGenerator, unused: SerializerProvider) {
            jsonGenerator.writeFieldName("")
        }
    }

    fun converToJSON(state: Any?) : String?{

        val mapper: ObjectMapper = ObjectMapper()
        // Map entries with null values are left out, so a map of a=1 and b=null is written as
        // {"a":1}.
        mapper.configure(SerializationFeature.WRITE_NULL_MAP_VALUES, false)
        mapper.serializerProvider.setNullKeySerializer(NullKeySerializer())
        var json : String? = null

        try{

            json = mapper.writeValueAsString(state)

        }catch (e: JsonProcessingException){

            e.printStackTrace()
        }

        // Null when writeValueAsString threw a JsonProcessingException.
        return json
    }
}
