/*
 * Creates a profile from the code, name and optional contextTypes arguments, rejecting blank
 * fields through validation and duplicate codes through the facade.
 */
package io.oblevik.studio.mcp.tools.profile

import io.oblevik.studio.app.profile.*
import io.oblevik.studio.mcp.protocol.*
import io.oblevik.studio.mcp.tools.*
import tools.jackson.databind.ObjectMapper

class OblevikCreateProfile(
    private val facade: ProfileFacade,
    private val mapper: ObjectMapper,
    private val validator: McpRequestValidator,
) : McpTool {

    override val definition = McpToolDefinition(
        "oblevik_create_profile",
        "Create a profile.",
        schema(
            "code" to strProp("Profile code, e.g. 'DEMO'"),
            "name" to strProp("Profile name"),
            "contextTypes" to strArrProp("Context types"),
            required = listOf("code", "name"),
        ),
    )

    override fun execute(arguments: Map<String, Any?>): String {
        // A missing code or name fails in str() before validation; a blank one fails @NotBlank.
        val profile = validator.validate(Profile(arguments.str("code"), arguments.str("name"), arguments.strList("contextTypes")))
        return mapper.writeValueAsString(facade.create(profile))
    }

}
