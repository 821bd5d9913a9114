/*
 * Top-level constants TAG, QUICK and SLOW, plus an empty Config class.
 */
package com.ll.rrhf.config

const val TAG = "12321"
const val QUICK = 1
const val SLOW = 2

class Config {
}
