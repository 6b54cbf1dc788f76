/*
 * Formats a JSON number as text and returns null when the value is missing, not a number, or a
 * zero that is not allowed.
 */
package app.media

import org.json.JSONObject
import java.math.BigDecimal
import java.text.DecimalFormat

object NumberFormatUtil {
    /**
     * Up to six decimals with no trailing zeros, so 2.50 gives "2.5" and 3.0 gives "3".
     */
    private val DECIMAL_FORMAT: DecimalFormat = DecimalFormat("#.######")

    @JvmStatic
    fun formatDouble(dataObject: JSONObject, key: String, isAllowZero: Boolean): String? {
        try {
            val num: Double = dataObject.getDouble(key)
            if (!isAllowZero && 0 == BigDecimal(num).compareTo(BigDecimal.ZERO)) return null
            return DECIMAL_FORMAT.format(num)
        } catch (ignore: Exception) {
        }
        return null
    }
}
