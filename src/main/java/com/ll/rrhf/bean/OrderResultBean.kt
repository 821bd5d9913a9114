/*
 * Wraps a list of Order values in a single orders property.
 */
package com.ll.rrhf.bean

data class OrderResultBean(val orders: List<Order>)
