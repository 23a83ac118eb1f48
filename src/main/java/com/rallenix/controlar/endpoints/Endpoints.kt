/*
 * Defines one compile-time base URL constant, ending in a slash, for API requests.
 */
package com.rallenix.controlar.endpoints

const val URL_API = "https://api.backend.example/api/"
