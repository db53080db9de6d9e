/*
 * Builds JSON Schema maps for tool definitions and reads loosely typed tool arguments.
 */
package io.oblevik.studio.mcp.tools

fun schema(vararg properties: Pair<String, Any>, required: List<String> = listOf()) =
    mapOf("type" to "object", "properties" to mapOf(*properties), "required" to required)

fun strProp(description: String) = mapOf("type" to "string", "description" to description)

fun strArrProp(description: String) = mapOf("type" to "array", "items" to mapOf("type" to "string"), "description" to description)

fun boolProp(description: String) = mapOf("type" to "boolean", "description" to description)

/**
 * Throws IllegalArgumentException whether the key is absent or holds a non-string value.
 */
fun Map<String, Any?>.str(key: String) = requireNotNull(this[key] as? String) { "Missing argument: $key" }

/**
 * Absent or non-list values yield an empty list, and every item is stringified.
 */
fun Map<String, Any?>.strList(key: String) = (this[key] as? List<*>).orEmpty().map { it.toString() }

fun Map<String, Any?>.boolOr(key: String, default: Boolean) = this[key] as? Boolean ?: default

/**
 * Only checks that the value is a Map; key and value types are unchecked.
 */
@Suppress("UNCHECKED_CAST")
fun Map<String, Any?>.mapOrNull(key: String) = this[key] as? Map<String, Any?>
