package com.rallenix.controlar.cloud

/**
 * Fits joinToString as a transform; "abc" becomes "\"abc\"", without escaping inner quotes.
 */
internal object IdQuoter : (String) -> CharSequence {
    override fun invoke(id: String): CharSequence {
        return "\"$id\""
    }
}
