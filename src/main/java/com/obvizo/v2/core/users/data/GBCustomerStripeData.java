/*
 * Empty abstract base type with no members or behaviour of its own.
 */
package com.obvizo.v2.core.users.data;

public abstract class GBCustomerStripeData {
}
