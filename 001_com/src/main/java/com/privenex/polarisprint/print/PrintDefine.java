package com.privenex.polarisprint.print;

/**
 * Print screen definitions shared through implementation. The print preview screens implement it;
 * it holds no member that they use yet.
 */
public interface PrintDefine {
}
