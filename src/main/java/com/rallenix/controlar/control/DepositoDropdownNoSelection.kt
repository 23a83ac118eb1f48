package com.rallenix.controlar.control

/**
 * Selection handler that ignores the chosen value, so picking an item changes nothing.
 */
internal class DepositoDropdownNoSelection : (String) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") it: String) = Unit
}
