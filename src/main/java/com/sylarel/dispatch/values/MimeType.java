/*
 * MIME type strings for JPEG, PNG, PDF and plain-text content.
 */
package com.sylarel.dispatch.values;

public interface MimeType {
    String IMAGE_JPEG = "image/jpeg";
    String IMAGE_PNG = "image/png";
    String PDF = "application/pdf";
    String TEXT_PLAIN = "text/plain";
}
