/*
 * Lists every stored profile and its elements as JSON, in insertion order.
 */
package io.oblevik.studio.mcp.tools.profile

import io.oblevik.studio.app.profile.ProfileFacade
import io.oblevik.studio.mcp.protocol.*
import io.oblevik.studio.mcp.tools.*
import tools.jackson.databind.ObjectMapper

class OblevikListProfiles(
    private val facade: ProfileFacade,
    private val mapper: ObjectMapper,
) : McpTool {

    override val definition = McpToolDefinition(
        "oblevik_list_profiles",
        "List the profiles with their elements.",
        schema(),
    )

    /**
     * The arguments are ignored.
     */
    override fun execute(arguments: Map<String, Any?>): String = mapper.writeValueAsString(facade.handle())

}
