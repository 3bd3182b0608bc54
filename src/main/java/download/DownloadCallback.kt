/*
 * Listener that a download reports to, with progress, errors and the result path all passed as
 * strings.
 */
package download

interface DownloadCallback {
    fun onSuccess(path: String)
    fun onStart()
    fun onError(error: String)
    fun onProgress(percent: String)
}
