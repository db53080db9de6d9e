package io.oblevik.studio.mcp.tools.snapshot

import io.oblevik.studio.mcp.ConditionalOnMcpEnabled
import org.springframework.context.annotation.*

@ConditionalOnMcpEnabled
@Configuration(proxyBeanMethods = false)
@Import(OblevikExportSnapshot::class)
class McpSnapshotToolsConfiguration
