/*
 * Relative endpoint path for the stage block request.
 */
package com.lanvavia.movienext.net.api;

public class StageBlock {
    public static final String URL = "stage/block";
}
