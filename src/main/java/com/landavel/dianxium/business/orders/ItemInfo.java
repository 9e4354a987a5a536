/*
 * Pairs an item id with its name; both fields are private and have no accessors.
 */
package com.landavel.dianxium.business.orders;

/**
 * ItemInfo
 */
public class ItemInfo {
    private Long itemId;
    private String itemName;
}
