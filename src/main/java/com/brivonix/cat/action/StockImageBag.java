package com.brivonix.cat.action;

public class StockImageBag {
}
