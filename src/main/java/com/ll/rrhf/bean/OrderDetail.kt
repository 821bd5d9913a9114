/*
 * Declares an empty public class with no properties or behaviour.
 */
package com.ll.rrhf.bean

class OrderDetail
