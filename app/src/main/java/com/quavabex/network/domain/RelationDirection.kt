/*
 * Declares a two-valued relation direction, up or down, with no attached data.
 */
package com.quavabex.network.domain

enum class RelationDirection {
    UP,
    DOWN
}
