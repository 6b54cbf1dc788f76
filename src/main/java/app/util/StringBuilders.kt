package app.util

/** Appends one "key: value" line. */
fun StringBuilder.appendPair(key: String?, value: String?): StringBuilder =
    append(key).append(": ").append(value).append('\n')

/** Appends an empty line between groups. */
fun StringBuilder.lineSeparator(): StringBuilder = append('\n')
