/*
 * Enables annotated beans unless oblevik.mcp.enabled is set to false; a missing property counts as
 * enabled.
 */
package io.oblevik.studio.mcp

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty

@ConditionalOnProperty("oblevik.mcp.enabled", matchIfMissing = true)
annotation class ConditionalOnMcpEnabled
