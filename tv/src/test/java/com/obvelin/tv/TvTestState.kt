package com.obvelin.tv

import com.obvelin.tv.models.settings.AppSettings

/** The settings that an earlier test's program read stay in AppSettings' static field: forget them. */
fun forgetSettings() {
    AppSettings::class.java.getDeclaredField("configs").apply { isAccessible = true }.set(null, null)
}
