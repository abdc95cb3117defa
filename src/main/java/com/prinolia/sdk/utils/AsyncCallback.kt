/*
 * Runs the task in the background on construction, keeps its result in callbackResult, and passes
 * it to the callback on the main thread, or null if cancelled.
 */
package com.prinolia.sdk.utils

import android.os.AsyncTask

internal class AsyncCallback(val task: () -> ByteArray?, val callback: (ByteArray?) -> Unit) : AsyncTask<Void, Void, Void>() {
    var callbackResult: ByteArray? = null

    init {
        this.execute();
    }

    override fun doInBackground(vararg params: Void?): Void? {
        callbackResult = task()
        return null
    }

    override fun onPostExecute(result: Void?) {
        super.onPostExecute(result)
        callback(callbackResult)
    }

    override fun onCancelled() {
        super.onCancelled()
        callback(null)
    }
}
