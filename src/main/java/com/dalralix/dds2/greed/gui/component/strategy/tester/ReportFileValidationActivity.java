/*
 * Checks a report file chosen for the strategy tester and returns a ValidationStatus, showing an
 * error dialog or an overwrite prompt along the way. validate runs its checks in a fixed order:
 * null, directory, .html extension, existing file, and last, a missing file whose parent directory
 * may have to be created. The text for the path and format errors reaches their enum constants
 * through the static outerMessage, so it is set just before those statuses are shown. An existing
 * report file counts as successful only after the user confirms overwriting it.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tester;

import com.dalralix.ui.components.optionpane.CommonOptionPane;
import com.dalralix.ui.components.optionpane.OptionWindowType;
import com.dalralix.ui.l10n.LocalizationManager;

import java.io.File;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReportFileValidationActivity {

    private static final Logger LOGGER = LoggerFactory.getLogger(ReportFileValidationActivity.class);

    /**
     * Shared by all instances. INVALID_REPORT_FILE_PATH and INVALID_REPORT_FILE_FORMAT both
     * display it, so each of those statuses must be preceded by an assignment.
     */
    private static String outerMessage;

    /**
     * SUCCESSFUL, CANCELED and ERROR show nothing, so a caller receiving ERROR or CANCELED must
     * give any feedback itself.
     */
    enum ValidationStatus {
        SUCCESSFUL {
            @Override
            void showMessage() {
                //no op
            }
        },
        CANCELED {
            @Override
            void showMessage() {
                //no op
            }
        },
        ERROR {
            @Override
            void showMessage() {
                //no op
            }
        },
        INVALID_REPORT_FILE {
            @Override
            void showMessage() {
                CommonOptionPane.showErrorMessage(null, LocalizationManager.getText("tester.message.invalid.report.file"));
            }
        },
        INVALID_REPORT_FILE_PATH {
            @Override
            void showMessage() {
                CommonOptionPane.showErrorMessage(null, outerMessage);
            }
        },
        INVALID_REPORT_FILE_FORMAT {
            @Override
            void showMessage() {
                CommonOptionPane.showErrorMessage(null, outerMessage);
            }
        };

        abstract void showMessage();
    }


    public ValidationStatus validate(File reportFile) {
        if (reportFile == null) {
            ValidationStatus validationStatus = ValidationStatus.INVALID_REPORT_FILE;
            validationStatus.showMessage();
            return validationStatus;
        }

        // A directory is judged only on whether it can be written; no prompt is shown, even if
        // report files already exist in it.
        if (reportFile.isDirectory()) {
            ValidationStatus validationStatus = validateDirectory(reportFile);
            validationStatus.showMessage();
            return validationStatus;
        }

        // The match is case-sensitive, so "report.HTML" fails with the format error.
        if (!reportFile.getName().endsWith(".html")) {
            String message = "Invalid file format. You need choose html file or directory.";
            outerMessage = MessageFormat.format(message, reportFile);
            ValidationStatus validationStatus = ValidationStatus.INVALID_REPORT_FILE_FORMAT;
            validationStatus.showMessage();
            return validationStatus;
        }

        // An existing .html file is accepted only after the user confirms overwriting it.
        if (reportFile.exists()) {
            ValidationStatus validationStatus = overwriteFile(reportFile);
            validationStatus.showMessage();
            return validationStatus;
        }

        ValidationStatus validationStatus = prepareFile(reportFile);
        validationStatus.showMessage();

        return validationStatus;
    }

    private ValidationStatus validateDirectory(File reportFileDirectory) {
        if (reportFileDirectory.exists()) {
            return reportFileDirectory.canWrite() ? ValidationStatus.SUCCESSFUL : ValidationStatus.ERROR;
        }

        return isDirectoryCreated(reportFileDirectory) && reportFileDirectory.canWrite()
                ? ValidationStatus.SUCCESSFUL
                : ValidationStatus.ERROR;
    }

    private boolean isDirectoryCreated(File file) {
        final boolean fileDirectoryCreated = file.mkdirs();

        if (fileDirectoryCreated) {
            LOGGER.info("New directory created: {}", file);
        } else {
            LOGGER.warn("An error occurred while trying to create new directory: {}", file);
        }
        return fileDirectoryCreated;
    }

    private ValidationStatus overwriteFile(File reportFile) {
        int overwrite = showOverwriteConfirmationDialog(reportFile);

        // Any value other than YES_OPTION, such as the cancel choice, gives CANCELED.
        if (overwrite == JOptionPane.YES_OPTION) {
            LOGGER.info("Overwriting file: {}", reportFile);
            return ValidationStatus.SUCCESSFUL;
        }

        LOGGER.info("File overwriting is canceled");
        return ValidationStatus.CANCELED;
    }


    private int showOverwriteConfirmationDialog(File reportFile) {
        // The localized template gets the file's bare name, not its path, as its argument.
        final String message = MessageFormat.format(LocalizationManager.getText("tester.message.overwrite.report.file"),
                                                    reportFile.getName());

        // Shows a yes/cancel confirmation built from localized texts and the message above;
        // overwriteFile compares the int it returns with JOptionPane.YES_OPTION.
        return CommonOptionPane.showConfirmationMessage(null,
                                                  LocalizationManager.getText("joption.pane.historical.tester"),
                                                  null,
                                                  message,
                                                  OptionWindowType.CONFIRM_YES_CANCEL,
                                                  LocalizationManager.getText("button.save.option.overwrite"),
                                                  null,
                                                  null);
    }

    private ValidationStatus prepareFile(File reportFile) {
        // The absolute form gives a relative name such as "report.html" a parent; getParentFile on
        // the plain name would be null.
        File parentFile = reportFile.getAbsoluteFile().getParentFile();
        if (!parentFile.exists()) {
            boolean directoryCreated = isDirectoryCreated(parentFile);

            if (!directoryCreated) {
                final String pattern = LocalizationManager.getText("tester.message.invalid.report.file.path");
                // Must be assigned before returning, because INVALID_REPORT_FILE_PATH.showMessage
                // in validate reads it.
                outerMessage = MessageFormat.format(pattern, reportFile.getAbsolutePath());

                return ValidationStatus.INVALID_REPORT_FILE_PATH;
            }

            // A newly created parent is accepted without checking canWrite, whereas an existing
            // parent must be writable.
            return ValidationStatus.SUCCESSFUL;
        }

        return parentFile.canWrite() ? ValidationStatus.SUCCESSFUL : ValidationStatus.ERROR;
    }
}
