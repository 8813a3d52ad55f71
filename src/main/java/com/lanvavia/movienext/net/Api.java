/*
 * Empty interface with no members; it declares no endpoints.
 */
package com.lanvavia.movienext.net;

public interface Api {
}
