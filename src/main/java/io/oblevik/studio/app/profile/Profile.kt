/*
 * Profiles and the elements assigned to them; the field-targeted constraints are checked by
 * McpRequestValidator, and an element is identified by its type and code together.
 */
package io.oblevik.studio.app.profile

import jakarta.validation.constraints.NotBlank
import jakarta.validation.constraints.Pattern

data class Profile(
    @field:NotBlank val code: String,
    @field:NotBlank val name: String,
    val contextTypes: List<String>,
)

data class ProfileElement(
    @field:Pattern(regexp = "functions|decisionTables|flows|tests|testPackages") val type: String,
    @field:NotBlank val code: String,
    val tags: Set<String>,
)

data class ProfileWithElements(val profile: Profile, val elements: List<ProfileElement> = listOf())
