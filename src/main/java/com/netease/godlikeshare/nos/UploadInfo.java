/*
 * Immutable pair of a local file path and its MIME type that describes one file to upload.
 * Equality is by value, so two instances with the same path and type compare equal.
 */
package com.netease.godlikeshare.nos;

public class UploadInfo {

    private final String filePath;
    private final String mimeType;

    /**
     * @param filePath 文件路径
     * @param mimeType 文件的mime类型
     */
    public UploadInfo(String filePath, String mimeType) {
        this.filePath = filePath;
        this.mimeType = mimeType;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getMimeType() {
        return mimeType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UploadInfo)) return false;
        UploadInfo that = (UploadInfo) o;
        if (getFilePath() != null ? !getFilePath().equals(that.getFilePath()) : that
                .getFilePath() != null)
            return false;
        if (getMimeType() != null ? !getMimeType().equals(that.getMimeType()) : that
                .getMimeType() != null)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Null fields hash as 0. For example, a null path and a null type give 0, and a null type
        // alone gives 31 times the path's hash.
        int result = getFilePath() != null ? getFilePath().hashCode() : 0;
        result = 31 * result + (getMimeType() != null ? getMimeType().hashCode() : 0);
        return result;
    }
}
