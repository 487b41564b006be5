package com.obvizo.v2.core.comments.standard.manager

/**
 * Steps of a comment report: UNKNOWN before any request, REPORTING while it is sent, then
 * SUCCESS or ERROR with the server's answer.
 */
enum class ReportStateType {
    UNKNOWN,
    REPORTING,
    SUCCESS,
    ERROR
}
