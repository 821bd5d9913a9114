package com.ll.rrhf.config

/**
 * Has no members; the shared constants are top-level values in the config package.
 */
class Config {
}
