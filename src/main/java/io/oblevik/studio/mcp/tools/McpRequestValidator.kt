/*
 * Runs Jakarta bean validation and throws IllegalArgumentException joining every violation as
 * "path message" with "; ", otherwise returning the same object.
 */
package io.oblevik.studio.mcp.tools

import jakarta.validation.Validator
import org.springframework.stereotype.Component

@Component
class McpRequestValidator(private val validator: Validator) {

    fun <T : Any> validate(request: T): T = request.also {
        val violations = validator.validate(it)
        require(violations.isEmpty()) { violations.joinToString("; ") { v -> "${v.propertyPath} ${v.message}" } }
    }

}
