package me.garbevo.money.bean;

/**
 * One H5 file to fetch: where it is saved under the site directory (fileName), where it is fetched
 * from (requetUrl), and, for a library file, the library's name and version.
 */
public class H5ResFile {

  public enum ResType {
    COMMON, LIBS
  }

  private String fileName;
  private String requetUrl;
  private ResType resType;
  private String name;
  private String version;

  public String getFileName() {
    return fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public String getRequetUrl() {
    return requetUrl;
  }

  public void setRequetUrl(String requetUrl) {
    this.requetUrl = requetUrl;
  }

  public ResType getResType() {
    return resType;
  }

  public void setResType(ResType resType) {
    this.resType = resType;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  @Override
  public String toString() {
    return "H5ResFile{fileName=" + fileName + ", requetUrl=" + requetUrl + ", resType=" + resType
        + ", name=" + name + ", version=" + version + "}";
  }
}
