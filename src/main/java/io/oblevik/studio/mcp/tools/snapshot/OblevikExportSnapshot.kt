/*
 * Exports a configuration snapshot as a zip into the server's export workspace and returns its
 * location. The flow starts from the raw argument map, which buildRequest turns into an
 * ExportSnapshotRequest, expanding the "all" profile sentinel through GetProfilesPort and
 * converting each optional nested object into its config type. The validator then checks the
 * request, and the facade produces the zip bytes. Those bytes are written to the path returned by
 * the workspace, and a small JSON summary is returned.
 */
package io.oblevik.studio.mcp.tools.snapshot

import io.oblevik.studio.app.profile.out.port.GetProfilesPort
import io.oblevik.studio.app.snapshot.`in`.adapter.mvc.ExportSnapshotRequest
import io.oblevik.studio.app.snapshot.usecases.SnapshotFacade
import io.oblevik.studio.mcp.protocol.McpToolDefinition
import io.oblevik.studio.mcp.tools.McpRequestValidator
import io.oblevik.studio.mcp.tools.McpTool
import io.oblevik.studio.mcp.tools.McpWorkspace
import io.oblevik.studio.mcp.tools.boolOr
import io.oblevik.studio.mcp.tools.boolProp
import io.oblevik.studio.mcp.tools.mapOrNull
import io.oblevik.studio.mcp.tools.schema
import io.oblevik.studio.mcp.tools.strArrProp
import io.oblevik.studio.mcp.tools.strList
import io.oblevik.studio.mcp.tools.str
import io.oblevik.studio.mcp.tools.strProp
import tools.jackson.databind.ObjectMapper
import java.nio.file.Files
import java.nio.file.Paths

class OblevikExportSnapshot(
    private val facade: SnapshotFacade,
    private val mapper: ObjectMapper,
    private val getProfilesPort: GetProfilesPort,
    private val workspace: McpWorkspace,
    private val validator: McpRequestValidator,
) : McpTool {

    companion object {
        /**
         * Matched exactly and case-sensitively by Set.contains, so "ALL" or "All" is treated as an
         * ordinary profile code.
         */
        private const val ALL_PROFILES = "all"
    }

    /**
     * Only outputPath is required. Every omitted flag or nested config falls back to the defaults
     * applied in buildRequest.
     */
    override val definition = McpToolDefinition(
        name = "oblevik_export_snapshot",
        description = """
            Export a snapshot (zip) of selected configuration elements.
            Saves the zip file into the server export workspace and returns the file path.
            Use boolean flags and element configs to control what gets exported.
            Omit an element config (functions/decisionTables/flows) to skip it entirely.
            ElementConfig fields: nameStartsWith (filter by code prefix), filterByTags (filter by tags), onlyFromActiveSession (bool).
        """.trimIndent(),
        inputSchema = schema(
            "outputPath" to strProp("Absolute path within the server's allowed export directory, e.g. '/tmp/oblevik-mcp-workspace/snapshot.zip'"),
            "profileCodes" to strArrProp("Profile codes to export. Use [\"all\"] to export all profiles, specific codes e.g. [\"DEMO\",\"X\"] to export selected, or omit/empty to skip domain export."),
            "domains" to boolProp("Include domain configuration. Default: true"),
            "tags" to boolProp("Include tags. Default: true"),
            "functions" to schema(
                "nameStartsWith" to strArrProp("Filter functions by code prefix (empty = all)"),
                "filterByTags" to strArrProp("Filter functions by tags (empty = all)"),
                "onlyFromActiveSession" to boolProp("Only functions from active work session"),
            ),
            "decisionTables" to schema(
                "nameStartsWith" to strArrProp("Filter decision tables by code prefix (empty = all)"),
                "filterByTags" to strArrProp("Filter decision tables by tags (empty = all)"),
                "onlyFromActiveSession" to boolProp("Only decision tables from active work session"),
            ),
            "flows" to schema(
                "nameStartsWith" to strArrProp("Filter flows by code prefix (empty = all)"),
                "filterByTags" to strArrProp("Filter flows by tags (empty = all)"),
                "onlyFromActiveSession" to boolProp("Only flows from active work session"),
            ),
            "profile" to schema(
                "withContext" to boolProp("Include context types in profile export")
            ),
            "tests" to schema(
                "nameStartsWith" to strArrProp("Filter tests by name prefix (empty = all)")
            ),
            "testPackages" to schema(
                "nameStartsWith" to strArrProp("Filter test packages by name prefix (empty = all)")
            ),
            required = listOf("outputPath")
        ),
        idempotentHint = true,
    )

    override fun execute(arguments: Map<String, Any?>): String {
        val validated = validator.validate(buildRequest(arguments))
        // toCommand receives only the first raw profileCodes entry, before any "all" expansion.
        // For example, ["all","X"] passes "all", and an empty list passes null. The validated
        // request itself carries the expanded set.
        val result = facade.export(validated.toCommand(arguments.strList("profileCodes").firstOrNull()))
        val filePath = Paths.get(arguments.str("outputPath"))
        // The file is written to the path returned by resolveForWrite, not to the raw argument.
        // That same returned path is what gets reported back to the caller.
        val approvedPath = workspace.resolveForWrite(filePath)
        // Files.write with no open options creates the file or truncates an existing one.
        // Repeating the call with the same path therefore overwrites the earlier export.
        Files.write(approvedPath, result.content)
        return mapper.writeValueAsString(mapOf(
            "filePath" to approvedPath.toString(),
            "fileName" to result.fileName,
            "sizeBytes" to result.content.size
        ))
    }

    /**
     * Defaults are applied here. domains and tags default to true, and each nested config that is
     * absent becomes null, which the request treats as skipping that element type. A config that
     * is present but empty still includes the element type with empty filters.
     */
    private fun buildRequest(arguments: Map<String, Any?>): ExportSnapshotRequest {
        val profileCodes = resolveProfileCodes(arguments.strList("profileCodes").toSet())
        val domains = arguments.boolOr("domains", true)
        val tags = arguments.boolOr("tags", true)
        val functions = arguments.mapOrNull("functions")?.let { toElementConfig(it) }
        val flows = arguments.mapOrNull("flows")?.let { toElementConfig(it) }
        val decisionTables = arguments.mapOrNull("decisionTables")?.let { toElementConfig(it) }
        // Only an explicit "profile" object yields a ProfileConfiguration. Inside it, withContext
        // defaults to false.
        val profile = arguments.mapOrNull("profile")?.let {
            ExportSnapshotRequest.ProfileConfiguration(
                withContext = it.boolOr("withContext", false)
            )
        }
        val tests = arguments.mapOrNull("tests")?.let { toTestConfig(it) }
        val testPackages = arguments.mapOrNull("testPackages")?.let { toTestConfig(it) }

        return ExportSnapshotRequest(
            profileCodes = profileCodes,
            domains = domains,
            tags = tags,
            functions = functions,
            flows = flows,
            decisionTables = decisionTables,
            profile = profile,
            tests = tests,
            testPackages = testPackages,
        )
    }

    /**
     * Converting each list to a set drops duplicates, so ["A","A"] becomes {"A"}.
     * onlyFromActiveSession defaults to false when the key is missing.
     */
    private fun toElementConfig(arguments: Map<String, Any?>): ExportSnapshotRequest.ElementConfiguration =
        ExportSnapshotRequest.ElementConfiguration(
            nameStartsWith = arguments.strList("nameStartsWith").toSet(),
            filterByTags = arguments.strList("filterByTags").toSet(),
            onlyFromActiveSession = arguments.boolOr("onlyFromActiveSession", false),
        )

    /**
     * Tests and test packages share this shape, carrying only a name-prefix set.
     */
    private fun toTestConfig(arguments: Map<String, Any?>): ExportSnapshotRequest.TestConfiguration =
        ExportSnapshotRequest.TestConfiguration(
            nameStartsWith = arguments.strList("nameStartsWith").toSet()
        )

    /**
     * Resolves profile codes from the request. "all" expands to every available profile.
     */
    private fun resolveProfileCodes(profileCodes: Set<String>): Set<String> {
        // The sentinel wins over everything else in the set. For example, {"all","X"} yields every
        // code returned by the port, and X is not kept separately. Without the sentinel, the codes
        // pass through unchanged, and an empty set stays empty.
        return if (profileCodes.contains(ALL_PROFILES)) {
            getProfilesPort.handle().map { it.profile.code }.toSet()
        } else {
            profileCodes
        }
    }

}
