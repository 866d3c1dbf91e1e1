/*
 * Empty abstract type with no fields or methods; it cannot be instantiated.
 */
package com.obvono.libraries.common.turbo.fragments;

public abstract class ConsentsResponse {
}
