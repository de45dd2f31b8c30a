/*
 * Plain holder describing one downloadable resource: url, target file name and path, an md5
 * string, a resource type from Constant and an int version. Fields are public, and each setter
 * assigns one of them. The full constructor sets all six fields, while the empty one leaves
 * references null and version 0.
 */
package cn.dallevan.downloadlib.parameter;

public class DownloadInfo {
    public String url;
    public String fileName;
    public String filePath;
    public String md5;
    public Constant.ResourceType resourceType;
    public int version;

    public void setVersion(int version) {
        this.version = version;
    }

    public void setResourceType(Constant.ResourceType resourceType) {
        this.resourceType = resourceType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public DownloadInfo() {
    }

    public DownloadInfo(String url, String fileName, String filePath, String md5, Constant.ResourceType resourceType, int version) {
        this.url = url;
        this.fileName = fileName;
        this.filePath = filePath;
        this.md5 = md5;
        this.resourceType = resourceType;
        this.version = version;
    }
}
