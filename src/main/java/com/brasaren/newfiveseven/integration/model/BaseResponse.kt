/*
 * Wraps a decoded server reply of status, payload and message. The failed method reports a text
 * when the status differs from the expected success code or the payload is null. The runIf method
 * hands over the payload only when the status matches and the data is present.
 */
package com.brasaren.newfiveseven.integration.model

import io.reactivex.functions.Consumer
import com.squareup.moshi.Json

data class BaseResponse<T>(
    @Json(name = "Status")
    val status: Int,
    @Json(name = "Data")
    val data: T?,
    @Json(name = "Message")
    val message: String?
) {
    fun failed(successStatus: Int, action: Consumer<String>) = this
        .run {
            if (successStatus != status) {
                this
                    .message
                    ?.run { action.accept("($status) $this") }
                    ?: action.accept("failed, status($status)")
                return
            }

            if (data == null) {
                action.accept("status($status), data=$data, message=$message")
            }
        }
        .run { }

    fun runIf(successStatus: Int, action: Consumer<T>) {
        if (successStatus == status) {
            data?.run(action::accept)
        }
    }

}
