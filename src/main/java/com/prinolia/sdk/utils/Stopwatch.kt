package com.prinolia.sdk.utils

internal class Stopwatch {
    var start: Long = System.currentTimeMillis()
    var now: Long = System.currentTimeMillis()
    var remainingTime: Long = 0

    /**
     * remainingTime holds the whole budget. update() compares elapsed time against it without
     * reducing it.
     */
    fun start(timeLeftMs: Long) {
        remainingTime = timeLeftMs
        start = System.currentTimeMillis()
        update()
    }

    fun update(): Boolean {
        now = System.currentTimeMillis()
        return (now - start < remainingTime)
    }
}
