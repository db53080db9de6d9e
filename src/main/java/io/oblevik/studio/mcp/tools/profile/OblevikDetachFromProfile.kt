/*
 * Removes elements from a profile through changeElements with assign false; its schema has no tags
 * argument, since removal matches only type and code.
 */
package io.oblevik.studio.mcp.tools.profile

import io.oblevik.studio.app.profile.ProfileFacade
import io.oblevik.studio.app.profile.out.port.GetProfilesPort
import io.oblevik.studio.mcp.protocol.*
import io.oblevik.studio.mcp.tools.*
import tools.jackson.databind.ObjectMapper

class OblevikDetachFromProfile(
    private val facade: ProfileFacade,
    private val mapper: ObjectMapper,
    private val validator: McpRequestValidator,
    private val getProfilesPort: GetProfilesPort,
) : McpTool {

    override val definition = McpToolDefinition(
        "oblevik_detach_from_profile",
        "Remove elements of one type from a profile.",
        elementsSchema(),
    )

    /**
     * The response is the saved profile with its remaining elements.
     */
    override fun execute(arguments: Map<String, Any?>): String =
        mapper.writeValueAsString(changeElements(arguments, facade, validator, getProfilesPort, assign = false))

}
