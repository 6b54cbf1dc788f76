package com.brasaren.newfiveseven.integration.model

import io.reactivex.functions.Consumer as ValueCallback
import com.squareup.moshi.Json as JsonName

data class BaseResponse<T>(
    @JsonName(name = "Status")
    val status: Int,
    @JsonName(name = "Data")
    val data: T?,
    @JsonName(name = "Message")
    val message: String?
) {
    /**
     * Calls action when status differs from successStatus, or when it matches but data is null;
     * otherwise it stays silent.
     */
    fun failed(successStatus: Int, action: ValueCallback<String>) = this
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

    /**
     * Calls action only with non-null data and a matching status.
     */
    fun runIf(successStatus: Int, action: ValueCallback<T>) {
        if (successStatus == status) {
            data?.run(action::accept)
        }
    }

}
