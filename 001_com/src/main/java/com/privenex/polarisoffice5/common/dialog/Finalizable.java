/*
 * A one-method contract: implementers supply FinalizeDialogInstance, with no arguments or result.
 */
package com.privenex.polarisoffice5.common.dialog;

public interface Finalizable {
	void FinalizeDialogInstance();
}
