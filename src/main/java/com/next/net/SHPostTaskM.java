package com.next.net;

/**
 * The POST task that RequestUtils.getTask hands out for every server function.
 */
public class SHPostTaskM extends SHPostTask {
}
