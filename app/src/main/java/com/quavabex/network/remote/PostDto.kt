package com.quavabex.network.remote

fun PostDto.MediaDto.isMain() = placement == "main"

fun PostDto.MediaDto.isGallery() = placement == "gallery"
