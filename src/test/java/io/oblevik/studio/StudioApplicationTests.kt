/*
 * Calls the MCP endpoint directly inside a Spring context, and checks tool results through the
 * result map's toString form. Both tests share one in-memory profile store, so each uses its own
 * profile code.
 */
package io.oblevik.studio

import io.oblevik.studio.mcp.protocol.McpEndpoint
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest
import java.util.zip.ZipFile

@SpringBootTest
class StudioApplicationTests(@Autowired val endpoint: McpEndpoint) {

    private fun rpc(method: String, params: Map<String, Any>) =
        (endpoint.handle(mapOf("id" to 1, "method" to method, "params" to params)).body as Map<*, *>)["result"] as Map<*, *>

    private fun call(tool: String, vararg arguments: Pair<String, Any>) =
        rpc("tools/call", mapOf("name" to "oblevik_$tool", "arguments" to mapOf(*arguments))).toString()

    private fun assign(profile: String, type: String, tag: String, vararg codes: String) =
        call("assign_to_profile", "profileCode" to profile, "type" to type, "codes" to codes.toList(), "tags" to listOf(tag))

    @Test
    fun managesProfiles() {
        assertEquals(6, (rpc("tools/list", mapOf())["tools"] as List<*>).size)
        call("create_profile", "code" to "P", "name" to "One")
        call("update_profile", "code" to "P", "name" to "Two")
        // Two tagged assignments followed by a detach should leave only B with tag u.
        assign("P", "tests", "t", "A", "B")
        assign("P", "tests", "u", "B")
        call("detach_from_profile", "profileCode" to "P", "type" to "tests", "codes" to listOf("A"))
        assertTrue(call("list_profiles").contains(
            """{"profile":{"code":"P","name":"Two","contextTypes":[]},"elements":[{"type":"tests","code":"B","tags":["u"]}]}"""))
        // Each failure surfaces as a result ending "isError=true}", since isError is the last key.
        listOf(
            call("nothing"),
            call("create_profile", "code" to "P", "name" to "Again"),
            call("create_profile", "code" to " ", "name" to "Blank"),
            call("update_profile", "code" to "NONE", "name" to "N"),
            assign("P", "widgets", "t", "W"),
            call("export_snapshot", "outputPath" to "/etc/s.zip"),
        ).forEach { assertTrue(it.endsWith("isError=true}"), it) }
    }

    @Test
    fun exportsSnapshots() {
        call("create_profile", "code" to "S", "name" to "Snap")
        assign("S", "flows", "a", "S_A")
        assign("S", "flows", "c", "S_C", "X_D")
        val answer = call("export_snapshot", "outputPath" to "s.zip", "profileCodes" to listOf("all"),
            "tags" to false, "flows" to mapOf("nameStartsWith" to listOf("S_"), "filterByTags" to listOf("c")))
        // Takes the first run starting at "/" and ending before a quote in the answer as the zip
        // path.
        ZipFile(Regex("/[^\"]+").find(answer)!!.value).use { zip ->
            assertNull(zip.getEntry("tags.json") ?: zip.getEntry("functions.json"))
            assertNotNull(zip.getEntry("domains/S.json"))
            // Only S_C both starts with S_ and carries tag c.
            assertEquals("""[{"type":"flows","code":"S_C","tags":["c"]}]""", String(zip.getInputStream(zip.getEntry("flows.json")).readBytes()))
        }
    }

}
