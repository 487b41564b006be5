package com.obvizo.v2.core.submit.manager

/**
 * Stage of the current submission, as published by SubmitContentManager: UNKNOWN before any
 * submission (and after initManager), IN_PROGRESS while uploading or posting, then one of the two
 * finished states.
 */
enum class SubmitStateType {
    UNKNOWN,
    IN_PROGRESS,
    FINISH_SUCCESS,
    FINISH_ERROR
}
