package com.renmerix.mooda.tv

import app.core.BaseImageModule

/**
 * It declares no members; all of its behaviour comes from BaseImageModule.
 */
class MoodaGlideModule : BaseImageModule()
