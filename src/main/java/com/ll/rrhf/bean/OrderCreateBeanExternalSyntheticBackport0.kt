/*
 * Declares an empty internal class with no properties or behaviour.
 */
package com.ll.rrhf.bean

internal class OrderCreateBeanExternalSyntheticBackport0
