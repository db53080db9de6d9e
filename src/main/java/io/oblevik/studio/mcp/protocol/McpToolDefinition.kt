/*
 * Tool metadata; annotations is built from idempotentHint, which defaults to false.
 */
package io.oblevik.studio.mcp.protocol

class McpToolDefinition(
    val name: String,
    val description: String,
    val inputSchema: Map<String, Any>,
    idempotentHint: Boolean = false,
) {
    val annotations = mapOf("idempotentHint" to idempotentHint)
}
