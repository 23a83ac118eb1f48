/*
 * Passes each search query string straight to the view model's buscar method.
 */
package com.rallenix.controlar.codigobarras

internal class SearchCallback(private val viewModel: CodigoDeBarrasViewModel) : (String) -> Unit {
            override fun invoke(query: String) {
                viewModel.buscar(query)
            }
        }
