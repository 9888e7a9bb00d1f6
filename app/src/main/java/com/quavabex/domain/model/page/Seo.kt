/*
 * SEO details for a page: screen name, URL and a list of dimensions.
 */
package com.quavabex.domain.model.page

data class Seo(
    val screenName: String,
    val url: String,
    val dimensions: List<Dimension>
)
