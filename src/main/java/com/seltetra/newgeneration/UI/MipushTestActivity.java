/*
 * An empty class with no members; it does nothing at runtime.
 */
package com.seltetra.newgeneration.UI;

public class MipushTestActivity  {
}
