/*
 * A callable tool: its definition is advertised, and execute returns the text result.
 */
package io.oblevik.studio.mcp.tools

import io.oblevik.studio.mcp.protocol.McpToolDefinition

interface McpTool {
    val definition: McpToolDefinition

    fun execute(arguments: Map<String, Any?>): String
}
