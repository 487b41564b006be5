/*
 * Result of a report: its state and a message to show.
 */
package com.obvizo.v2.core.comments.standard.manager

data class ReportState(
    val reportState: ReportStateType = ReportStateType.UNKNOWN,
    val message: String? = ""
)
