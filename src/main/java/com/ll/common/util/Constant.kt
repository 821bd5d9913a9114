/*
 * Declares shared key strings; what gets stored is each string value, which can differ from the
 * constant's name, as SP_ROLE shows.
 */
package com.ll.common.util

const val SP_ONLINE_HINT = "SP_OFFLINE_HINT"

const val SP_STEALTH_HINT = "SP_STEALTH_HINT"

const val SP_IM_USER_ID = "SP_IM_USER_ID"

const val SP_USER_SIG = "SP_USER_SIG"

const val SP_ROLE = "isBoss"

const val SP_FIRST_LAUNCH = "SP_FIRST_LAUNCH"

const val SP_PRIVACY_SETTING = "SP_PRIVACY_SETTING"

const val SP_WORKER_FILTER = "SP_WORKER_FILTER"

const val SP_BOSS_FILTER = "SP_BOSS_FILTER"

const val SP_WORKER_PROFILE = "WORKER_PROFILE"

const val SP_BOSS_PROFILE = "SP_BOSS_PROFILE"
