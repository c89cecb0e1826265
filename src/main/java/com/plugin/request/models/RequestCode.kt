/*
 * Outcome handed to IRequestCallback: Success when the server code is 1.
 */
package com.plugin.request.models

/**
 * 请求结果码
 */
enum class RequestCode {
    Success,
    Failed
}
