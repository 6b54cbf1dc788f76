/*
 * Builds the pattern layout that formats each syslog message from the appender's suffix pattern,
 * using a thread, logger and message pattern when none is configured.
 */
package com.brasaren.newfiveseven.integration.log

import ch.qos.logback.classic.PatternLayout
import ch.qos.logback.classic.net.SyslogAppender
import ch.qos.logback.classic.spi.ILoggingEvent
import ch.qos.logback.core.Layout

class MySyslogAppender : SyslogAppender() {

    override fun buildLayout(): Layout<ILoggingEvent> {
        // The default is stored back into suffixPattern, so later reads of that property return
        // the pattern in use.
        if (suffixPattern == null) {
            suffixPattern = "[%thread] %logger %msg"
        }

        val layout = PatternLayout()
        layout.pattern = suffixPattern
        layout.context = context
        layout.start()
        return layout
    }
}
