package com.rallenix.controlar.cloud

/**
 * dmlTimestamp is null when no value is set; there is no exception field.
 */
data class HttpResultWithHeaders(val responseCode: Int, val responseData: String, val dmlTimestamp: String?)
