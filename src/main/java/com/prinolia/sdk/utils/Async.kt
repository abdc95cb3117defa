/*
 * Starts the task in the background on construction and discards whatever it returns.
 */
package com.prinolia.sdk.utils

import android.os.AsyncTask

internal class Async(val task: () -> Any?) : AsyncTask<Void, Void, Void>() {
    init {
        this.execute();
    }

    override fun doInBackground(vararg params: Void?): Void? {
        task()
        return null
    }
}
