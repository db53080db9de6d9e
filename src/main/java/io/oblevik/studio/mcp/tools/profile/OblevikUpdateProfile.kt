/*
 * Renames a profile: it looks up the profile by code, replaces only its name and saves it under
 * the same code, keeping contextTypes and elements.
 */
package io.oblevik.studio.mcp.tools.profile

import io.oblevik.studio.app.profile.ProfileFacade
import io.oblevik.studio.app.profile.out.port.GetProfilesPort
import io.oblevik.studio.mcp.protocol.*
import io.oblevik.studio.mcp.tools.*
import tools.jackson.databind.ObjectMapper

class OblevikUpdateProfile(
    private val facade: ProfileFacade,
    private val mapper: ObjectMapper,
    private val validator: McpRequestValidator,
    private val getProfilesPort: GetProfilesPort,
) : McpTool {

    override val definition = McpToolDefinition(
        "oblevik_update_profile",
        "Rename a profile.",
        schema("code" to strProp("Profile code"), "name" to strProp("New name"), required = listOf("code", "name")),
    )

    override fun execute(arguments: Map<String, Any?>): String {
        val found = getProfilesPort.profile(arguments.str("code"))
        // Validation rejects a blank new name; an unknown code has already failed in profile().
        val profile = validator.validate(found.profile.copy(name = arguments.str("name")))
        return mapper.writeValueAsString(facade.save(found.copy(profile = profile)))
    }

}
