/*
 * Confines write paths to a workspace directory.
 */
package io.oblevik.studio.mcp.tools

import org.springframework.beans.factory.annotation.Value
import org.springframework.stereotype.Component
import java.nio.file.*

@Component
class McpWorkspace(@Value("\${oblevik.mcp.workspace:/tmp/oblevik-mcp-workspace}") directory: String) {

    private val root = Paths.get(directory).toAbsolutePath().normalize()

    fun resolveForWrite(path: Path): Path {
        // An absolute path replaces the root when resolved, and normalize folds "..", so
        // "/etc/s.zip" or "../x" fails the check that follows.
        val approved = root.resolve(path).normalize()
        require(approved.startsWith(root)) { "$path is outside the workspace $root" }
        Files.createDirectories(approved.parent)
        return approved
    }

}
