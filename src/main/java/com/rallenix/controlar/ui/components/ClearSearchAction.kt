/*
 * Resets the search by reporting an empty query to onSearchChange.
 */
package com.rallenix.controlar.ui.components

class ClearSearchAction(private val onSearchChange: (String) -> Unit) : () -> Unit {
    override fun invoke() {
        onSearchChange("")
    }
}
