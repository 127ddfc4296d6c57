/*
 * Holds a file's metadata and raw bytes, with equals and hashCode keyed on the string id alone.
 * getFilenameWithExtension combines fileNameContainsExtension and the content type to produce a
 * file name with an extension; the other members are plain accessors.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

public class DocumentData implements Serializable {

    private String id;
    private String url;
    private String fileName;

    private boolean isImage;
    /**
     * Set independently of fileSize: setDataBytes does not update fileSize, unlike
     * Document.setByteArrayImg.
     */
    private byte[] dataBytes;

    private String contentType;
    private long fileSize;
    private String recordDate;

    public DocumentData() {
    }

    public DocumentData(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DocumentData that = (DocumentData) o;

        // Null-safe id comparison: two instances that both have a null id are equal, and a null id
        // never equals a non-null one.
        if (id != null ? !id.equals(that.id) : that.id != null) return false;

        return true;
    }

    /**
     * Same rule as Document.stringHasFileExtension: only the text after the last dot is checked,
     * case-sensitively, against .pdf, .jpeg, .jpg and .png. fileName must be set.
     */
    public boolean fileNameContainsExtension() {
        if (getFileName().contains(".")) {
            String extension = getFileName().substring(getFileName().lastIndexOf("."));
            switch (extension) {
                case ".pdf":
                    return true;
                case ".jpeg":
                    return true;
                case ".jpg":
                    return true;
                case ".png":
                    return true;
            }//end switch
        }//end if
        return false;
    }

    public String getContentType() {
        return contentType;
    }

    public byte[] getDataBytes() {
        return dataBytes;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getId() {
        return id;
    }

    /**
     * Appends an extension only when the content type is non-empty and the name has no known
     * extension: invoice with application/pdf gives invoice.pdf, invoice.pdf stays as it is, and
     * text/plain or a null type leaves the name unchanged.
     */
    public String getFilenameWithExtension() {
        String retValue = fileName;
        if (getContentType() != null && !getContentType().isEmpty()) {
            if (fileNameContainsExtension() == false) {
                switch (getContentType()) {
                    case "application/pdf":
                        retValue += ".pdf";
                        break;
                    case "image/jpeg":
                        retValue += ".jpeg";
                        break;
                    case "image/jpg":
                        retValue += ".jpg";
                        break;
                    case "image/png":
                        retValue += ".png";
                        break;
                }//end switch
            }

        }

        return retValue;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int hashCode() {
        // Uses the same id as equals, with 0 for a null id, so equal instances hash alike.
        return id != null ? id.hashCode() : 0;
    }

    public boolean isImage() {
        return isImage;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setDataBytes(byte[] dataBytes) {
        this.dataBytes = dataBytes;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsImage(boolean image) {
        isImage = image;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
