/*
 * Holds a response body in one public string field, filled by HttpRequest.
 */
package com.privenex.polarismeeting.common.network;

public class HttpData
{
    public String content;
}
