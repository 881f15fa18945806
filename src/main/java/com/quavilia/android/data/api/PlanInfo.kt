package com.quavilia.android.data.api

import kotlinx.serialization.Serializable

/** The plan inside a subscription answer; callers show its name. */
@Serializable
data class PlanInfo(
    val name: String,
)
