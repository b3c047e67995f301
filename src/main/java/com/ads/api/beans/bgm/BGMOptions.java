package com.ads.api.beans.bgm;

/**
 * Option flags. Every field defaults to false, so a new instance has every option turned off.
 */
public class BGMOptions {

  private boolean levelRecursion;

  private boolean fillBusinessTerms;

  /**
   * The field and accessor names use the spelling Assoiated, and bean-property mapping will see
   * that same spelling.
   */
  private boolean fillAssoiatedBusinessTerms;

  private boolean fillAssoiatedTechMetadata;

  private boolean fillBusinessTermDocuments;

  public boolean isLevelRecursion() {
    return this.levelRecursion;
  }

  public void setLevelRecursion(boolean levelRecursion) {
    this.levelRecursion = levelRecursion;
  }

  public boolean isFillBusinessTerms() {
    return this.fillBusinessTerms;
  }

  public void setFillBusinessTerms(boolean fillBusinessTerms) {
    this.fillBusinessTerms = fillBusinessTerms;
  }

  public boolean isFillAssoiatedBusinessTerms() {
    return this.fillAssoiatedBusinessTerms;
  }

  public void setFillAssoiatedBusinessTerms(boolean fillAssoiatedBusinessTerms) {
    this.fillAssoiatedBusinessTerms = fillAssoiatedBusinessTerms;
  }

  public boolean isFillAssoiatedTechMetadata() {
    return this.fillAssoiatedTechMetadata;
  }

  public void setFillAssoiatedTechMetadata(boolean fillAssoiatedTechMetadata) {
    this.fillAssoiatedTechMetadata = fillAssoiatedTechMetadata;
  }

  public boolean isFillBusinessTermDocuments() {
    return this.fillBusinessTermDocuments;
  }

  public void setFillBusinessTermDocuments(boolean fillBusinessTermDocuments) {
    this.fillBusinessTermDocuments = fillBusinessTermDocuments;
  }
}
