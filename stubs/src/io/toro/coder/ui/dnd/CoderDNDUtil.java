package io.toro.coder.ui.dnd;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Stand-in for TORO Coder UI's drag and drop helpers.
 */
public class CoderDNDUtil {

	private CoderDNDUtil() {
	}

	public static boolean isLocalTransfer(TransferData transferType) {
		return LocalSelectionTransfer.getTransfer().isSupportedType(transferType);
	}
}
