package com.gallevio.baselib.ui.dialog;

/**
 * The name CameraModeDialog uses for ChoiceDialog's callback; see ChoiceCallback.onChoice.
 */
public interface ChoiceDialogListener extends ChoiceCallback {
}
