/*
 * Immutable holder for one Files value; equality, hashing and copy depend on that field alone.
 */
package raldeza.asoft.com.raldeza.model

data class Request(val files: Files)
