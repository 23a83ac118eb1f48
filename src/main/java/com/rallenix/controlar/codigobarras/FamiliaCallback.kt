/*
 * Forwards a family selection, possibly null, unchanged to the view model's setFamilia.
 */
package com.rallenix.controlar.codigobarras

internal class FamiliaCallback(private val viewModel: CodigoDeBarrasViewModel) : (String?) -> Unit {
            override fun invoke(familia: String?) {
                viewModel.setFamilia(familia)
            }
        }
