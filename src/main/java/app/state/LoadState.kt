/*
 * Lists the stages of one load: idle default, loading, complete or error.
 */
package app.state

enum class LoadState {
    DEFAULT,LOADING,COMPLETE,ERROR
}
