/*
 * Shared string constants used as keys; SP_PRIVACY is noted as the privacy-policy one.
 */
package com.ll.common.constant

const val SP_PRIVACY = "sp_privacy"    //隐私政策

const val SP_TOKEN = "token"

const val SP_TP_UID = "sp_tp_uid"
