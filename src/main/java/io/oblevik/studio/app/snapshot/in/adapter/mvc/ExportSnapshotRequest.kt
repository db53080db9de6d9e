/*
 * Snapshot export options as received: a null configuration leaves that part out of the archive,
 * while an empty nameStartsWith set takes every element of that type.
 */
package io.oblevik.studio.app.snapshot.`in`.adapter.mvc

import io.oblevik.studio.app.snapshot.usecases.ExportSnapshotCommand

data class ExportSnapshotRequest(
    val profileCodes: Set<String>,
    val domains: Boolean,
    val tags: Boolean,
    val functions: ElementConfiguration?,
    val flows: ElementConfiguration?,
    val decisionTables: ElementConfiguration?,
    val profile: ProfileConfiguration?,
    val tests: TestConfiguration?,
    val testPackages: TestConfiguration?,
) {

    /**
     * onlyFromActiveSession is accepted but SnapshotFacade never reads it; nameStartsWith and
     * filterByTags feed its section filter.
     */
    data class ElementConfiguration(val nameStartsWith: Set<String>, val filterByTags: Set<String>, val onlyFromActiveSession: Boolean)

    data class TestConfiguration(val nameStartsWith: Set<String>)

    data class ProfileConfiguration(val withContext: Boolean)

    fun toCommand(profileCode: String?) = ExportSnapshotCommand(profileCode, this)

}
