/*
 * Declares validation for an installed platform: a whole-install check driven by a JNLP document,
 * plus per-file MD5 and size comparisons that each return a result bean.
 */
package com.dalralix.dmanager.validator;

import com.dalralix.dmanager.jnlp.IJNLPDocument;

import java.nio.file.Path;

public interface IPlatformValidator {
    PlatformValidationResultBean validateInstallation(IJNLPDocument jnlpDocument, Path installPath, boolean fastValidation, boolean checkSize, boolean checkMd5) throws Exception;
    PlatformValidationResultBean compareFileWithMD5(String fileName, String expectedMD5, Path filePath);
    PlatformValidationResultBean compareFileSizeWithRemoteOne(String fileName, String expectedSizeStr, Path filePath);
}
