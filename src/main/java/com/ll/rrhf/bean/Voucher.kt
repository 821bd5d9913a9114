/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.ll.rrhf.bean

class Voucher {
}
