/*
 * Serves MCP as JSON-RPC over one POST route, dispatching on the method field to an initialize
 * reply, the tool list or a tool call. Tool failures never become HTTP errors: runCatching turns
 * them into a text result with isError true. Any other method, including ping, gets an empty
 * result.
 */
package io.oblevik.studio.mcp.protocol

import io.oblevik.studio.mcp.ConditionalOnMcpEnabled
import io.oblevik.studio.mcp.tools.*
import org.springframework.http.ResponseEntity
import org.springframework.web.bind.annotation.*

@ConditionalOnMcpEnabled
@RestController
class McpEndpoint(private val tools: List<McpTool>) {

    @PostMapping("/mcp")
    fun handle(@RequestBody message: Map<String, Any?>): ResponseEntity<Any> {
        // A message without an id is a notification, answered with 202 and no body.
        val id = message["id"] ?: return ResponseEntity.accepted().build()
        val params = message.mapOrNull("params").orEmpty()
        val result = when (message["method"]) {
            "initialize" -> mapOf(
                "protocolVersion" to params["protocolVersion"],
                "capabilities" to mapOf("tools" to mapOf<String, Any>()),
                "serverInfo" to mapOf("name" to "oblevik-studio", "version" to "0.0.1"),
            )
            "tools/list" -> mapOf("tools" to tools.map { it.definition })
            "tools/call" -> runCatching {
                // An unknown name throws here, and the runCatching around it reports the
                // exception's message with isError true.
                val tool = requireNotNull(tools.find { it.definition.name == params["name"] }) { "Unknown tool: ${params["name"]}" }
                tool.execute(params.mapOrNull("arguments").orEmpty())
            }.let { mapOf("content" to listOf(mapOf("type" to "text", "text" to it.getOrElse { e -> e.message ?: "$e" })), "isError" to it.isFailure) }
            // ping, as any other method, gets an empty result
            else -> mapOf<String, Any>()
        }
        // mapOf keeps insertion order, so the result serializes content before isError.
        return ResponseEntity.ok(mapOf("jsonrpc" to "2.0", "id" to id, "result" to result))
    }

}
