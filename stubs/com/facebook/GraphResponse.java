// Stand-in for Facebook's sign-in SDK (com.facebook), which can't be had here.
package com.facebook;

/**
 * Carries no error or data here.
 */
public class GraphResponse {
}
