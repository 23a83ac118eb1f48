package com.rallenix.controlar.control

/**
 * Value-change handler of the read-only deposit field: typed text is ignored, since the deposit is
 * picked from the menu.
 */
internal class DepositoIgnoreValueChange : (String) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") it: String) = Unit
}
