package com.brivonix.codesetmanager.util;

public class CodeHelper {
}
