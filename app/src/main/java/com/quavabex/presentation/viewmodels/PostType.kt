/*
 * The three kinds a post can be: program, author or other.
 */
package com.quavabex.presentation.viewmodels

enum class PostType {
    PROGRAM, AUTHOR, OTHER
}
