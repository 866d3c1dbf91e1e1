/*
 * Formats a WebView console message into one log line and writes it to the injected LevelLogger at
 * a level chosen from the message's own level.
 */
package com.obvono.libraries.logging;

import android.webkit.ConsoleMessage;

public final class WebConsoleLogger {

    public final LevelLogger logger;

    public WebConsoleLogger(LevelLogger logger) {
        this.logger = logger;
    }

    public final void logConsoleMessage(ConsoleMessage message) {

        final String source = message.sourceId();
        final int line = message.lineNumber();
        final String log = message.message();
        final String text = "WEB CONSOLE LOGGER:: source: " + source + "; line: " + line + "; message: '" + log + "'";

        final ConsoleMessage.MessageLevel level = message.messageLevel();
        // A message with no level is logged at info, the same as LOG.
        if (level == null) {
            this.logger.info(text);
            return;
        }

        switch (level) {
            case TIP: {
                this.logger.verbose(text);
                break;
            }
            case LOG: {
                this.logger.info(text);
                break;
            }
            case WARNING: {
               this.logger.warning(text);
               break;
            }
            case ERROR: {
                this.logger.error(text);
                break;
            }
            // DEBUG and any other level also fall back to info.
            default: {
                this.logger.info(text);
                break;
            }
        }
    }
}
