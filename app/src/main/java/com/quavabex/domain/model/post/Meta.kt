/*
 * A Java-serializable key, title and value entry for post metadata.
 */
package com.quavabex.domain.model.post

import java.io.Serializable

data class Meta(val key: String, val title: String, val value: String) : Serializable
