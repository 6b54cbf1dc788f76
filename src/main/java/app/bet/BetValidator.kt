/*
 * Validates bet amounts and bet numbers entered as strings. The private check functions return a
 * ValidationResult. The public Context extension wrappers turn a failed result into a log line, a
 * PromptDialog message and a false return, so callers only need a Boolean. Number rules split
 * first by high-frequency versus normal play, then by the isXian flag.
 */
package app.bet

import android.content.Context
import android.util.Log
import com.brasaren.newfiveseven.R
import app.account.ui.PromptDialog

object BetValidator {

    @JvmStatic
    fun Context.isValidMoney(betMoney: String): Boolean {
        val result = checkMoney(betMoney)
        if (result.isPass)
            return true

        Log.i("BetChecker", "[isValidMoney] check failed, betMoney=$betMoney")
        PromptDialog.showMessage(this, R.string.message_wrong_money)
        return false
    }

    /**
     * Rules run in order: blank, then parse and sign, then at most one decimal digit. Any parse
     * error is caught and turned into a failure rather than thrown.
     */
    private fun checkMoney(betMoney: String): ValidationResult {
        try {
            if (betMoney.isBlank())
                return ValidationResult("blank is not allowed")

            if (betMoney.toDouble() <= 0.0)
                return ValidationResult("zero or negative is not allowed")

            // Splitting "1.5" gives ["1","5"] and passes; "1.25" or even "1.50" has a
            // two-character fraction and fails.
            betMoney.split(".").takeIf { it.size == 2 && it.last().length > 1 }?.apply {
                return ValidationResult("second decimal place is not allowed")
            }
        } catch (e: Throwable) {
            Log.e("BetChecker", "[betMoney] parse failed", e)
            return ValidationResult("parse failed, ${e.message}")
        }

        return ValidationResult()
    }

    @JvmStatic
    fun Context.isValidNumber(betNo: String, isXian: Boolean, isHighFrequency: Boolean): Boolean {
        val result = checkNumber(betNo, isXian, isHighFrequency)
        if (result.isPass)
            return true

        Log.i("BetChecker", "[isValidNumber] check number failed, betNo=$betNo isXian=$isXian isHighFrequency=$isHighFrequency errorMessage=${result.errorMessage}")
        PromptDialog.showMessage(this, R.string.message_wrong_number)
        return false
    }

    @JvmStatic
    fun Context.isValidNumberAndMoney(betNo: String, isXian: Boolean, isHighFrequency: Boolean, betMoney: String): Boolean {
        val result = checkNumber(betNo, isXian, isHighFrequency)
        if (result.isPass) {
            val moneyResult = checkMoney(betMoney)
            if (moneyResult.isPass)
                return true

            Log.i("BetChecker", "[isValidNumberAndMoney] check failed, betMoney=$betMoney")
            PromptDialog.showMessage(this, R.string.message_wrong_money)
        } else {
            Log.i("BetChecker", "[isValidNumberAndMoney] check number failed, betNo=${betNo} isXian=${isXian} isHighFrequency=${isHighFrequency} errorMessage=${result.errorMessage}")
            PromptDialog.showMessage(this, R.string.message_wrong_number)
        }

        return false
    }

    private fun checkNumber(betNo: String, isXian: Boolean, isHighFrequency: Boolean): ValidationResult {
        return if (isHighFrequency)
            checkHighFrequencyNumber(betNo, isXian)
        else
            checkNormalNumber(betNo, isXian)
    }

    /**
     * True when every character is a digit or an uppercase 'X'; a lowercase 'x' fails.
     */
    private fun hasValidSymbols(betNo: String): Boolean {
        return betNo.filter { it !in '0'..'9' }
                .none { it != 'X' }
    }

    /**
     * High-frequency bets allow up to five characters. With isXian, only 2 to 4 plain digits pass;
     * otherwise only a 4- or 5-character pattern passes.
     */
    fun checkHighFrequencyNumber(betNo: String, isXian: Boolean): ValidationResult {
        // 支持2位、3位、4位、5位
        if (betNo.length !in 2..5)
            return ValidationResult("invalid length")

        // 支持数字和X
        if (!hasValidSymbols(betNo))
            return ValidationResult("invalid symbol")

        if (isXian) {
            if (betNo.length !in 2..4)
                return ValidationResult("invalid xian length")

            if (betNo.any { it !in '0'..'9' })
                return ValidationResult("invalid xian number")
        } else {
            // Non-xian lengths 2 and 3 fall through to the ding-length failure.
            if (betNo.length == 4) {
                // ××××，最多2个X
                val xCount = betNo.filter { it == 'X' }.length
                if (xCount !in 0..2)
                    return ValidationResult("invalid X count")
            } else if (betNo.length == 5) {
                // 定位胆
                val xCount = betNo.filter { it == 'X' }.length
                if (xCount !in 3..4)
                    return ValidationResult("invalid X count")

                // With three X the last position must be a digit: "XXX12" passes, "12XXX" fails.
                if (xCount == 3 && betNo.last() !in '0'..'9')
                    return ValidationResult("invalid ding position")
            } else {
                return ValidationResult("invalid ding length")
            }
        }

        return ValidationResult()
    }

    /**
     * In normal play, xian accepts 2 to 4 digits. Any other bet must be exactly four characters
     * with at most two X, e.g. "12XX" passes and "1XXX" fails.
     */
    fun checkNormalNumber(betNo: String, isXian: Boolean): ValidationResult {
        // 支持2位、3位、4位
        if (betNo.length !in 2..4)
            return ValidationResult("invalid length")

        // 支持数字和X
        if (!hasValidSymbols(betNo))
            return ValidationResult("invalid symbol")

        if (isXian) {
            if (betNo.any { it !in '0'..'9' })
                return ValidationResult("invalid xian number")
        } else {
            // 定位
            if (betNo.length != 4)
                return ValidationResult("invalid ding length")

            // 4位，最多2个X
            val xCount = betNo.filter { it == 'X' }.length
            if (xCount !in 0..2)
                return ValidationResult("invalid X count")
        }

        return ValidationResult()
    }

    /**
     * The defaults describe a pass; the one-argument constructor builds a failure carrying its
     * reason.
     */
    data class ValidationResult(
        val isPass: Boolean = true,

        val errorMessage: String = ""
    ) {

        constructor(errorMessage: String) : this(false, errorMessage)

        override fun toString(): String {
            return "pass=$isPass errorMessage=$errorMessage"
        }
    }
}
