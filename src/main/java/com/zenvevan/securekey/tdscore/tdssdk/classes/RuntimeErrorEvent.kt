/*
 * Carries a required error message and an optional error code that defaults to null.
 */
package com.zenvevan.securekey.tdscore.tdssdk.classes

class RuntimeErrorEvent(val errorCode:String? = null, val errorMessage:String)
