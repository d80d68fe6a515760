/*
 * Declares a single callback that receives an integer count value.
 */
package com.privenex.polarismeeting.common.listener;

public interface OnListCountListener
{
    public void onListCount(int count);
}
