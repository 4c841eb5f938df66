/*
 * Declares an empty package-private class with no fields or methods.
 */
package net.galnelix.figurine.fragments;

class Placeholder {
}
