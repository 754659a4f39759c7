/*
 * Checks a messages file chosen for the strategy tester and reports the outcome as a
 * ValidationStatus, showing a dialog for the error cases that carry text. validate runs its checks
 * in a fixed order: null, directory, .csv extension, existing file, and last, preparing a missing
 * file's parent directory. Each result's showMessage is called before it is returned. The
 * directory-failure text reaches its enum constant through the static outerMessage, which
 * prepareFile must set first.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tester;

import com.dalralix.ui.components.optionpane.CommonOptionPane;
import com.dalralix.ui.l10n.LocalizationManager;

import java.io.File;
import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageFileValidationActivity {

    private static final Logger LOGGER = LoggerFactory.getLogger(MessageFileValidationActivity.class);

    /**
     * Shared by all instances and read by INVALID_MESSAGE_FILE_DIRECTORY.showMessage. It holds
     * whatever text was last written, so it must be set just before that status is shown.
     */
    private static String outerMessage;

    /**
     * Each constant shows its own feedback. SUCCESSFUL, CANCELED and ERROR show nothing, which
     * leaves the caller to act on the returned status.
     */
    enum ValidationStatus {
        SUCCESSFUL {
            @Override
            void showMessage() {

            }
        },
        CANCELED {
            @Override
            void showMessage() {

            }
        },
        ERROR {
            @Override
            void showMessage() {

            }
        },
        INVALID_MESSAGE_FILE {
            @Override
            void showMessage() {
                CommonOptionPane.showInformationMessage(null,
                                                        LocalizationManager.getText("joption.pane.invalid.file.name"));
            }
        },
        INVALID_MESSAGE_FILE_DIRECTORY {
            @Override
            void showMessage() {
                CommonOptionPane.showErrorMessage(null, outerMessage);
            }
        },
        INVALID_MESSAGE_FILE_FORMAT {
            @Override
            void showMessage() {
                CommonOptionPane.showErrorMessage(null, "Invalid message file format");
            }
        };

        abstract void showMessage();
    }

    public MessageFileValidationActivity.ValidationStatus validate(File messagesFile) {
        if (messagesFile == null) {
            MessageFileValidationActivity.ValidationStatus validationStatus = MessageFileValidationActivity.ValidationStatus.INVALID_MESSAGE_FILE;
            validationStatus.showMessage();
            return validationStatus;
        }

        // For a directory, the result depends only on whether it can be written.
        if (messagesFile.isDirectory()) { //details: path != file
            MessageFileValidationActivity.ValidationStatus validationStatus = validateDirectory(messagesFile);
            validationStatus.showMessage();
            return validationStatus;
        }

        // The extension check is case-sensitive, so a name such as "log.CSV" is rejected with the
        // format error.
        if (!messagesFile.getName().endsWith(".csv")) {
            MessageFileValidationActivity.ValidationStatus validationStatus = MessageFileValidationActivity.ValidationStatus.INVALID_MESSAGE_FILE_FORMAT;
            validationStatus.showMessage();
            return validationStatus;
        }

        // An existing .csv file passes with no overwrite prompt and no writability check.
        if (messagesFile.exists()) {
            MessageFileValidationActivity.ValidationStatus validationStatus = MessageFileValidationActivity.ValidationStatus.SUCCESSFUL;
            validationStatus.showMessage();
            return validationStatus;
        }

        MessageFileValidationActivity.ValidationStatus validationStatus = prepareFile(messagesFile);
        validationStatus.showMessage();

        return validationStatus;
    }

    private MessageFileValidationActivity.ValidationStatus validateDirectory(File messagesFileDirectory) {
        if (messagesFileDirectory.exists()) {
            // An existing directory passes only if it is writable; otherwise the result is ERROR,
            // which shows no dialog.
            return messagesFileDirectory.canWrite() ? MessageFileValidationActivity.ValidationStatus.SUCCESSFUL : MessageFileValidationActivity.ValidationStatus.ERROR;
        }

        return isDirectoryCreated(messagesFileDirectory) && messagesFileDirectory.canWrite()
                ? MessageFileValidationActivity.ValidationStatus.SUCCESSFUL
                : MessageFileValidationActivity.ValidationStatus.ERROR;
    }

    private boolean isDirectoryCreated(File file) {
        final boolean messagesFileDirectoryCreated = file.mkdirs();

        if (messagesFileDirectoryCreated) {
            LOGGER.info("New directory is created: {}", file);
        } else {
            LOGGER.warn("An error occurred while trying to create new directory: {}", file);
        }
        return messagesFileDirectoryCreated;
    }

    private MessageFileValidationActivity.ValidationStatus prepareFile(File messagesFile) {
        // Taking the absolute file first gives a relative name such as "msgs.csv" a real parent;
        // getParentFile on the bare relative name would return null.
        final File parentFile = messagesFile.getAbsoluteFile().getParentFile();
        if (!parentFile.exists()) {
            final boolean messagesFileDirectoryCreated = isDirectoryCreated(parentFile);

            if (messagesFileDirectoryCreated) {
                // A freshly created parent directory is accepted without a canWrite check.
                return MessageFileValidationActivity.ValidationStatus.SUCCESSFUL;
            }

            final String pattern = LocalizationManager.getText("joption.pane.invalid.dir");
            // Set before returning so that the showMessage call in validate has the localized text
            // with the file's absolute path filled in.
            outerMessage = MessageFormat.format(pattern, messagesFile.getAbsolutePath());

            return MessageFileValidationActivity.ValidationStatus.INVALID_MESSAGE_FILE_DIRECTORY;
        }

        return parentFile.canWrite() ? MessageFileValidationActivity.ValidationStatus.SUCCESSFUL : MessageFileValidationActivity.ValidationStatus.ERROR;
    }

}
