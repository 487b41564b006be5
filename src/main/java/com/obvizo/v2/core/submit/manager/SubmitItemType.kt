package com.obvizo.v2.core.submit.manager

/**
 * Kind of item submitted. value is the word the submit API takes, as "submit_item" of
 * submitItem and "type" of uploadFile.
 */
enum class SubmitItemType(val value: String) {
    TEXT("text"),
    PHOTO("photo"),
    VIDEO("video"),
    UNKNOWN("")
}
