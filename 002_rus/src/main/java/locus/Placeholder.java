/*
 * Empty package-private class with no fields or methods.
 */
package locus;

class Placeholder {}
