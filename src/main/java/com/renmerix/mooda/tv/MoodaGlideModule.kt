package com.renmerix.mooda.tv

import com.bumptech.glide.module.AppGlideModule

/**
 * It declares no members; all of its behaviour comes from Glide's AppGlideModule.
 */
class MoodaGlideModule : AppGlideModule()
