/*
 * Parses a JSON string into a BaseResponse wrapping the given class, using one shared Moshi
 * instance with Kotlin reflection support.
 */
package app.bet

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.brasaren.newfiveseven.integration.model.BaseResponse

object ResponseParser {

    private val moshi = Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()

    fun <T> parse(content: String, clazz: Class<T>): BaseResponse<T> {
        val type = Types.newParameterizedType(BaseResponse::class.java, clazz)
        // The !! turns a JSON null document into a NullPointerException.
        return moshi.adapter<BaseResponse<T>>(type).fromJson(content)!!
    }
}
