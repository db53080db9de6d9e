/*
 * Registers the profile MCP tools as Spring beans, building each from the shared profile facade,
 * JSON mapper and request validator. Only the update, assign and detach tools also receive
 * GetProfilesPort. The create tool gets no port, and the list tool gets only the facade and
 * mapper.
 */
package io.oblevik.studio.mcp.tools.profile

import io.oblevik.studio.app.profile.ProfileFacade
import io.oblevik.studio.app.profile.out.port.GetProfilesPort
import io.oblevik.studio.mcp.ConditionalOnMcpEnabled
import io.oblevik.studio.mcp.tools.McpRequestValidator
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import tools.jackson.databind.ObjectMapper

@ConditionalOnMcpEnabled
@Configuration(proxyBeanMethods = false)
class McpProfileToolsConfiguration(
    private val facade: ProfileFacade,
    private val mapper: ObjectMapper,
    private val validator: McpRequestValidator,
    private val getProfilesPort: GetProfilesPort,
) {

    @Bean
    internal fun oblevikCreateProfile(): OblevikCreateProfile =
        OblevikCreateProfile(facade, mapper, validator)

    @Bean
    internal fun oblevikUpdateProfile(): OblevikUpdateProfile =
        OblevikUpdateProfile(facade, mapper, validator, getProfilesPort)

    @Bean
    internal fun oblevikAssignToProfile(): OblevikAssignToProfile =
        OblevikAssignToProfile(facade, mapper, validator, getProfilesPort)

    @Bean
    internal fun oblevikDetachFromProfile(): OblevikDetachFromProfile =
        OblevikDetachFromProfile(facade, mapper, validator, getProfilesPort)

    @Bean
    internal fun oblevikListProfiles(): OblevikListProfiles =
        OblevikListProfiles(facade, mapper)

}
