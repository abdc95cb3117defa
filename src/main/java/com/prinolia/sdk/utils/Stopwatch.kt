package com.prinolia.sdk.utils

internal class Stopwatch {
    var start: Long = System.currentTimeMillis()
    var now: Long = System.currentTimeMillis()
    var timeLimit: Long = 0

    /**
     * timeLimit holds the whole budget. update() compares elapsed time against it without
     * reducing it.
     */
    fun start(timeLimitMs: Long) {
        timeLimit = timeLimitMs
        start = System.currentTimeMillis()
        update()
    }

    fun update(): Boolean {
        now = System.currentTimeMillis()
        return (now - start < timeLimit)
    }
}
