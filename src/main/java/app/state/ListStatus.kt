/*
 * Lists the refresh, paging, error, empty and end-of-data states of a list.
 */
package app.state

enum class ListStatus {
    REFRESH, LOAD_MORE, COMPLETE,ERROR,ERROR_MORE ,EMPTY, NO_MORE
}
