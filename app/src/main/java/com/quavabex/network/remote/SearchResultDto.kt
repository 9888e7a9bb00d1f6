/*
 * Pairs an optional nextUrl string with an optional list of posts.
 */
package com.quavabex.network.remote

data class SearchResultDto(val nextUrl: String?, val posts: List<PostDto>?)
