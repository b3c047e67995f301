package com.analytixds.cat.xml.v2;

public class CodegenTemplateDocument {
}
