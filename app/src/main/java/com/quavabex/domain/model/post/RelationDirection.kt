/*
 * Two-value direction, UP or DOWN, stored on each Relative.
 */
package com.quavabex.domain.model.post

enum class RelationDirection {
    UP, DOWN
}
