/*
 * Static helpers that show option dialogs and return the user's choice as an int code. Each
 * convenience overload fills in defaults, such as a null title, icon and button labels, a dialog
 * type and a visible close button, then delegates to showOptionDialog or createBuilder.
 * createBuilder picks a dialog or frame builder by the modal flag. The builder holds the outcome:
 * a caller builds a window from it, shows it, disposes it, and only then reads the selected value,
 * input text or check box state back from the builder. Check box dialogs fold CHECK_BOX_SELECTED
 * into the returned code.
 */
package com.dalralix.ui.components.optionpane;

import com.dalralix.ui.components.FrameResizer;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JComponent;

public class CommonOptionPane {

    public static final int OK_OPTION = 0;
    public static final int NO_OPTION = 1;
    public static final int CANCEL_OPTION = 2;
    /**
     * CLOSE_OPTION is negative, so it stays apart from the button codes 0 to 2.
     */
    public static final int CLOSE_OPTION = -1;
    public static final int UNDEFINED_OPTION = 0;

    /**
     * showCheckBoxDialog adds this to the selected option when the box is ticked. A result of 9
     * means NO_OPTION with the box ticked, and closing the window with the box ticked gives -1 + 8
     * = 7.
     */
    public static final int CHECK_BOX_SELECTED = 8;

    /**
     * These overloads form a chain, each adding one default: no title, then no icon, then the
     * CONFIRM_YES_NO type, then null button labels, then a visible close button.
     */
    public static int showConfirmationMessage(Component owner, String message) {
        return showConfirmationMessage(owner, null, message);
    }

    public static int showConfirmationMessage(Component owner, String confirmationTitle, String message) {
        return showConfirmationMessage(owner, confirmationTitle, null, message);
    }

    public static int showConfirmationMessage(Component owner, String title, Icon icon, String message) {
        return showConfirmationMessage(owner, title, icon, message, OptionWindowType.CONFIRM_YES_NO);
    }

    public static int showConfirmationMessage(Component owner, String title, Icon icon, String message, OptionWindowType type) {
        return showConfirmationMessage(owner, title, icon, message, type, null, null, null);
    }

    public static int showConfirmationMessage(Component owner, String title, Icon icon, String message, OptionWindowType type,
            String yesButton, String noButton, String cancelButton) {
        return showConfirmationMessage(owner, title, icon, message, type, yesButton, noButton, cancelButton, true);
    }

    /**
     * Only the last overload in the chain reaches showOptionDialog, and any null labels are passed
     * through to the builder unchanged.
     */
    public static int showConfirmationMessage(Component owner, String title, Icon icon, String message, OptionWindowType type,
            String yesButton, String noButton, String cancelButton, boolean showCloseButton) {
        return showOptionDialog(owner, title, icon, message, yesButton, noButton, cancelButton, type, showCloseButton);
    }

    /**
     * The information, error and warning helpers differ only in the OptionWindowType they pass.
     * All of them use null button labels and show the close button.
     */
    public static int showInformationMessage(Component owner, String message) {
        return showInformationMessage(owner, null, message, null);
    }

    public static int showInformationMessage(Component owner, String informationTitle, String message, Icon icon) {
        return showOptionDialog(owner, informationTitle, icon, message, null, null, null, OptionWindowType.INFO, true);
    }

    public static int showErrorMessage(Component owner, String message) {
        return showErrorMessage(owner, null, message, null);
    }

    public static int showErrorMessage(Component owner, String errorTitle, String message, Icon icon) {
        return showOptionDialog(owner, errorTitle, icon, message, null, null, null, OptionWindowType.ERROR, true);
    }

    public static int showWarningMessage(Component owner, String message) {
        return showWarningMessage(owner, null, message, null);
    }

    public static int showWarningMessage(Component owner, String warningTitle, String message, Icon icon) {
        return showOptionDialog(owner, warningTitle, icon, message, null, null, null, OptionWindowType.WARNING, true);
    }

    /**
     * options - Return the chosen option from the dialog.
     */
    public static int showOptionDialog(Component owner,
                                    String confirmationTitle,
                    	               Icon titleTopIcon,
                    			       String message,
                    			       String yesButton,
                    			       String noButton,
                    			       String cancelButton,
                    			       OptionWindowType type,
                    			       boolean showCloseButton) {

        // The last argument asks for a modal window, so createBuilder picks the dialog builder.
        IOptionWindow ow = createOptionWindow(owner, confirmationTitle, titleTopIcon, message,
                                              yesButton, noButton, cancelButton, type, showCloseButton, true);
        // The answer is read only after setVisible returns and the window is disposed. It is kept
        // in the builder, which is reached through the window after dispose.
        ow.setVisible(true);
        ow.dispose();

        return ow.getBuilder().getSelectedValue();
    }

    public static String showTextInputDialog(Component owner,
                            			 String title,
                            			 String message,
                            			 String defaultValue) {
        // When the caller gives no column count, -1 is forwarded as is.
        return showTextInputDialog(owner, title, message, defaultValue, -1);
    }

    public static String showTextInputDialog(Component owner,
                                             String title,
                                             String message,
                                             String defaultValue,
                                             int inputColumns) {

        // The builder is kept here rather than going through createOptionWindow, because the input
        // setters must run before build and the input text is read after the dialog closes.
        IOptionWindowBuilder builder = createBuilder(owner,
                                                     title,
                                                     null,
                                                     message,
                                                     null,
                                                     null,
                                                     null,
                                                     OptionWindowType.CONFIRM_YES_CANCEL,
                                                     true,
                                                     true);
        builder.setWantsInput(true);
        builder.setInputColumns(inputColumns);
        builder.setInitialSelectionValue(defaultValue);

        IOptionWindow dialog = builder.build();
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
        dialog.dispose();

        // Only OK_OPTION returns the typed text. Cancel, closing the window or any other code
        // returns null.
        if (builder.getSelectedValue() == OK_OPTION) {
            return builder.getInputText();
        }
        return null;
    }

    public static int showCustomPanelDialog(Component owner,
                            			   JComponent customPanel,
                            			   String title,
                            			   Icon titleTopIcon,
                            			   OptionWindowType type,
                            			   boolean showCloseButton) {
        // This overload defaults to a window that is not resizable.
        return showCustomPanelDialog(owner, customPanel, title, titleTopIcon, type, showCloseButton, false);
    }

    public static int showCustomPanelDialog(Component owner,
                                    		JComponent customPanel,
                                    		String title,
                                    		Icon titleTopIcon,
                                    		OptionWindowType type,
                                    		boolean showCloseButton,
                                    		boolean resizable) {
        // This overload defaults to null button labels.
        return showCustomPanelDialog(owner, customPanel, title, titleTopIcon, null, null, null, type, showCloseButton, resizable);
    }

    public static int showCustomPanelDialog(Component owner,
											JComponent customPanel,
											String title,
											Icon titleTopIcon,
											String yesButton, String noButton, String cancelButton,
											OptionWindowType type,
											boolean showCloseButton,
											boolean resizable) {

    	// The message is null because the body comes from customPanel, which must be set on the
    	// builder before build.
    	IOptionWindowBuilder builder = createBuilder(owner, title, titleTopIcon, null, yesButton, noButton, cancelButton, type, showCloseButton, true);
        builder.setCustomMainPanel(customPanel);

        IOptionWindow dialog = builder.build();
        dialog.setLocationRelativeTo(owner);
        // The resizer is attached before setVisible, so it is in place for as long as the dialog
        // is open.
        if (resizable) {
			new FrameResizer(dialog);
		}
        dialog.setVisible(true);
        dialog.dispose();

        return builder.getSelectedValue();
    }

    public static int showCheckBoxDialog(Component owner,
                                         String title,
                                         String message,
                                         String defaultValue) {

        // defaultValue becomes the check box text, and the button codes follow CONFIRM_YES_NO.
        IOptionWindowBuilder builder = createBuilder(owner,
                                                     title,
                                                     null,
                                                     message,
                                                     null,
                                                     null,
                                                     null,
                                                     OptionWindowType.CONFIRM_YES_NO,
                                                     true,
                                                     true);
        builder.setWantsCheckBox(true);
        builder.setCheckBoxText(defaultValue);

        IOptionWindow dialog = builder.build();
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
        dialog.dispose();

        // The ticked state is written back into the builder's selected value before it is read.
        // For example, OK_OPTION 0 with the box ticked returns 8.
        if (builder.isCheckBoxSelected()) {
            builder.setSelectedValue(builder.getSelectedValue() + CHECK_BOX_SELECTED);
        }
        return builder.getSelectedValue();
    }

    /**
     * Builds the window and positions it relative to owner but does not show it, so the caller
     * controls visibility and disposal.
     */
    static IOptionWindow createOptionWindow(Component owner,
                                                            String confirmationTitle,
                            		                            Icon titleTopIcon,
                                                            String message,
                                                            String yesButton, String noButton, String cancelButton,
                                                            OptionWindowType type,
                                                            boolean showCloseButton,
                                                            boolean modal) {

        IOptionWindowBuilder builder = createBuilder(owner,
                                                     confirmationTitle,
                                                     titleTopIcon,
                                                     message,
                                                     yesButton,
                                                     noButton,
                                                     cancelButton,
                                                     type,
                                                     showCloseButton,
                                                     modal);
        IOptionWindow ow = builder.build();
        ow.setLocationRelativeTo(owner);
        return ow;
    }

    /**
     * The modal flag alone chooses the builder: true gives an OptionDialogBuilder and false an
     * OptionFrameBuilder. Every show method in this class passes true, so only direct callers of
     * this method or createOptionWindow get the frame variant. The fourth parameter receives the
     * message text from every caller here.
     */
    public static IOptionWindowBuilder createBuilder(Component owner,
                    	                             String titleTopText,
                    	                             Icon titleTopIcon,
                    	                             String ticketData,
                    	                             String yesButton, String noButton, String cancelButton,
                    	                             OptionWindowType type,
                    	                             boolean showCloseButton,
                    	                             boolean modal) {

        IOptionWindowBuilder builder;

        if (modal) {
            builder = new OptionDialogBuilder(owner, titleTopText, titleTopIcon, ticketData,
                                        yesButton, noButton, cancelButton,
                                        type, showCloseButton, modal);
        } else {
            builder = new OptionFrameBuilder(owner, titleTopText, titleTopIcon, ticketData,
                                        yesButton, noButton, cancelButton,
                                        type, showCloseButton, modal);
        }

        return builder;
    }
}
