/*
 * Empty class with no members or behavior of its own.
 */
package com.brivobex.zerosix;

class Placeholder {}
