/*
 * Builds a localised error message from JSON: the "variable" field selects a language string, and
 * each entry of the "tokens" array rewrites that string in turn. The constructor only parses.
 * getErrorMessage does the lookup and substitution on every call, passing the message through
 * replaceTokenFromString once per token, in list order.
 */
package com.obvizo.v2.core.common.banner_message

import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager

import org.json.JSONObject

class ErrorDescriptionExtended(jsonObject: JSONObject?) {

	private val JSON_VARIABLE = "variable"
	private val JSON_TOKENS = "tokens"
	private val JSON_TYPE = "type"

	private var variable: String? = null
	private var tokenList: ArrayList<JSONObject> = arrayListOf()

	enum class TokenType(var value: String) {
		STRING_REPLACEMENT("string_replacement"),
		PRICE("price"),
		WEIGHT("weight"),
		EMTPY(""),
		UNKNOWN("unknown"),
	}

	init {
		// A null object leaves variable null and the token list empty, so no substitution runs.
		jsonObject?.let {
			variable = jsonObject.optString(JSON_VARIABLE)

			val jsonArray = jsonObject.optJSONArray(JSON_TOKENS)

			if (jsonArray != null && jsonArray.length() > 0) {
				for (i in 0..jsonArray.length() - 1)
					tokenList.add(jsonArray.optJSONObject(i))
			}
		}
	}

	/**
	 * Returns the first key met by the iterator that is not "type", or an empty string when "type"
	 * is the only key or the object has none.
	 */
	private fun getKeyDynamic(jsonObject: JSONObject): String {
		val iterator: Iterator<*> = jsonObject.keys()
		while (iterator.hasNext()) {
			val key = iterator.next() as String
			if (isKeyDynamic(key)) {
				return key
			}
		}

		return ""
	}

	private fun isKeyDynamic(key: String): Boolean = key != JSON_TYPE

	private fun replaceTokenFromString(jsonObject: JSONObject, message: String): String {
		var resultMessage = message

		val keyDynamic = getKeyDynamic(jsonObject)
		val value = jsonObject.optString(keyDynamic)
		val tokenType = jsonObject.optString(JSON_TYPE)


		// For example, {"type":"string_replacement","%name%":"Bob"} turns "Hi %name%" into "Hi
		// Bob". A type not listed also takes the plain replacement path, while price and weight
		// tokens return the message as it was.
		when {
			tokenType == TokenType.STRING_REPLACEMENT.value ||
					tokenType == TokenType.UNKNOWN.value ||
					tokenType == TokenType.EMTPY.value -> {
				resultMessage = resultMessage.replace(keyDynamic, value)
			}
			tokenType == TokenType.PRICE.value->{
				if (GBCommerceModuleManager().isModuleActivated() && Utils.isStringValid(value)) {
					GBCommerceModuleManager().getBridgeImplementation()
				}
				return message
			}
			tokenType == TokenType.WEIGHT.value -> {
				if (GBCommerceModuleManager().isModuleActivated() && Utils.isStringValid(value)) {
					GBCommerceModuleManager().getBridgeImplementation()
				}
				return message
			}
			else -> {
				resultMessage = resultMessage.replace(keyDynamic, value)
			}
		}

		return resultMessage
	}

	fun getErrorMessage(): String {
		var resultString = Languages.getLanguageString(this.variable)

		if (Utils.isStringValid(resultString) && tokenList.isNotEmpty()) {
			tokenList.forEach {
				resultString = replaceTokenFromString(it, resultString)
			}
		}

		return resultString
	}
}
