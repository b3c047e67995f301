package com.ads.cfx.helper;

public class RunCFXWorkflow {
}
