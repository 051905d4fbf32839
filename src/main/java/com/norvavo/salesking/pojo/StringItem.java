package com.norvavo.salesking.pojo;

/**
 * 地區選單的項目 (AddCustomerActivity keeps lists of these; no member is read).
 */
public class StringItem {
}
