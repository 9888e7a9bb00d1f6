/*
 * Organization block of the assets response; ConfigsDto reads only MediaUrl.
 */
package com.quavabex.data.remote.dto.configs

data class OrganizationInfoDto(
    val HomePageId: String?,
    val MediaUrl: String?,
    val FacebookUrl: String?,
    val TwitterUrl: String?,
    val YoutubeUrl: String?,
)
