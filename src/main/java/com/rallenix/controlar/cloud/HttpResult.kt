package com.rallenix.controlar.cloud

/**
 * exception defaults to null, so callers set it only when one was caught.
 */
data class HttpResult(val responseCode: Int, val responseData: String, val exception: Exception? = null)
