/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.renrarex.online.old.model;

class DeliveryAddress {
}
