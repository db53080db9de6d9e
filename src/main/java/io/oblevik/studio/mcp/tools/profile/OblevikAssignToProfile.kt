/*
 * Assigns elements to a profile, and shares changeElements with detach. The profile is fetched by
 * code, every given code is validated as a ProfileElement, matching type-and-code entries are
 * removed, and on assign the new ones are appended. The result is saved whole and echoed back as
 * JSON.
 */
package io.oblevik.studio.mcp.tools.profile

import io.oblevik.studio.app.profile.*
import io.oblevik.studio.app.profile.out.port.GetProfilesPort
import io.oblevik.studio.mcp.protocol.*
import io.oblevik.studio.mcp.tools.*
import tools.jackson.databind.ObjectMapper

class OblevikAssignToProfile(
    private val facade: ProfileFacade,
    private val mapper: ObjectMapper,
    private val validator: McpRequestValidator,
    private val getProfilesPort: GetProfilesPort,
) : McpTool {

    override val definition = McpToolDefinition(
        "oblevik_assign_to_profile",
        "Assign elements of one type to a profile; assigning one again replaces its tags.",
        elementsSchema("tags" to strArrProp("Tags of the elements")),
    )

    override fun execute(arguments: Map<String, Any?>): String =
        mapper.writeValueAsString(changeElements(arguments, facade, validator, getProfilesPort, assign = true))

}

/**
 * Throws IllegalArgumentException when no profile has this code.
 */
fun GetProfilesPort.profile(code: String) =
    requireNotNull(handle().find { it.profile.code == code }) { "Unknown profile: $code" }

fun elementsSchema(vararg more: Pair<String, Any>) = schema(
    "profileCode" to strProp("Profile code"),
    "type" to strProp("functions, decisionTables, flows, tests or testPackages"),
    "codes" to strArrProp("Element codes"),
    *more,
    required = listOf("profileCode", "type", "codes"),
)

fun changeElements(
    arguments: Map<String, Any?>,
    facade: ProfileFacade,
    validator: McpRequestValidator,
    getProfilesPort: GetProfilesPort,
    assign: Boolean,
): ProfileWithElements {
    val found = getProfilesPort.profile(arguments.str("profileCode"))
    val tags = arguments.strList("tags").toSet()
    // Validation runs for every code before save, so one bad type or blank code leaves the profile
    // unchanged.
    val given = arguments.strList("codes").map { validator.validate(ProfileElement(arguments.str("type"), it, tags)) }
    // Example: elements A(t), B(t) and assigning B with tag u keep A(t), then append B(u);
    // detaching A afterwards leaves only B(u).
    val kept = found.elements.filterNot { old -> given.any { it.type == old.type && it.code == old.code } }
    return facade.save(found.copy(elements = if (assign) kept + given else kept))
}
