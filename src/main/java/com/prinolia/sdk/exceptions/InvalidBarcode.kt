package com.prinolia.sdk.exceptions

/**
 * Exception for barcode validation
 */
class InvalidBarcode(message: String) : Exception(message)
