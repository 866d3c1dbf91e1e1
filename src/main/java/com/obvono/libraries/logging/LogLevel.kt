package com.obvono.libraries.logging

/**
 * How much [LevelLogger] writes, from the least to the most: a logger at a level also writes every
 * level before it. Errors are always written.
 */
enum class LogLevel {
    ERROR,
    WARNING,
    INFO,
    DEBUG,
    VERBOSE
}
