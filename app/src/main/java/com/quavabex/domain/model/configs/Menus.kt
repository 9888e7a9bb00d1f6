/*
 * Bundles three lists of raw menu entries: full, main and top.
 */
package com.quavabex.domain.model.configs

data class Menus(
    var fullMenu: List<Menu>,
    var mainMenu: List<Menu>,
    var topMenu: List<Menu>,
)
