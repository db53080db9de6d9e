/*
 * Builds a snapshot zip in memory from the profile store. Domains and profiles.json cover only the
 * profiles whose codes are in profileCodes, while tags and element sections draw on the elements
 * of every profile. Each entry is the Jackson JSON of its value. Within a section, a prefix match
 * and a tag match are both required.
 */
package io.oblevik.studio.app.snapshot.usecases

import io.oblevik.studio.app.profile.out.port.GetProfilesPort
import io.oblevik.studio.app.snapshot.`in`.adapter.mvc.ExportSnapshotRequest
import org.springframework.stereotype.Service
import tools.jackson.databind.ObjectMapper
import java.io.ByteArrayOutputStream
import java.util.zip.*

class ExportSnapshotCommand(val profileCode: String?, val request: ExportSnapshotRequest)

class ExportedSnapshot(val fileName: String, val content: ByteArray)

@Service
class SnapshotFacade(private val getProfilesPort: GetProfilesPort, private val mapper: ObjectMapper) {

    fun export(command: ExportSnapshotCommand) = with(command.request) {
        val all = getProfilesPort.handle()
        val profiles = all.filter { it.profile.code in profileCodes }
        // distinct() uses data-class equality, so the same type and code with different tags in
        // two profiles yields two entries.
        val elements = all.flatMap { it.elements }.distinct()
        val content = ByteArrayOutputStream()
        // The archive is only complete once use() closes the stream, which is why the byte array
        // is read after this block.
        ZipOutputStream(content).use { zip ->
            fun entry(name: String, value: Any) {
                // Opening a new entry closes the previous one, so no explicit closeEntry is needed
                // between sections.
                zip.putNextEntry(ZipEntry(name))
                zip.write(mapper.writeValueAsBytes(value))
            }
            // Every element is in the work session, so onlyFromActiveSession keeps them all.
            fun section(type: String, prefixes: Set<String>?, filterByTags: Set<String>? = null) = prefixes?.let {
                // Example: flows S_A{a}, S_C{c}, X_D{c} with prefixes {S_} and tags {c} keep only
                // S_C; a null or empty tag set drops the tag test.
                entry("$type.json", elements.filter { e ->
                    e.type == type && (it.isEmpty() || it.any(e.code::startsWith)) && (filterByTags.isNullOrEmpty() || e.tags.any(filterByTags::contains))
                })
            }
            if (domains) profiles.forEach { entry("domains/${it.profile.code}.json", it) }
            // Sorted set of every tag on any element, written once.
            if (tags) entry("tags.json", elements.flatMap { it.tags }.toSortedSet())
            // Without withContext, each profile is written with its contextTypes cleared.
            profile?.let { asked ->
                entry("profiles.json", profiles.map { if (asked.withContext) it.profile else it.profile.copy(contextTypes = listOf()) })
            }
            section("functions", functions?.nameStartsWith, functions?.filterByTags)
            section("decisionTables", decisionTables?.nameStartsWith, decisionTables?.filterByTags)
            section("flows", flows?.nameStartsWith, flows?.filterByTags)
            section("tests", tests?.nameStartsWith)
            section("testPackages", testPackages?.nameStartsWith)
        }
        // A profile code "P" names the file snapshot-P.zip; without one it is snapshot.zip.
        ExportedSnapshot(command.profileCode?.let { "snapshot-$it.zip" } ?: "snapshot.zip", content.toByteArray())
    }

}
