/*
 * Orders received gifts by their date strings in descending order, using plain string comparison.
 */
package com.selberix.bajx.utils;

import com.selberix.bajx.entity.ReceiveGift;

import java.util.Comparator;

public class ReceiveGiftTimeComparator implements Comparator<ReceiveGift> {

    public int compare(ReceiveGift object1, ReceiveGift object2) {

        String carparkname1 = object1.getDate();
        String carparkname2 = object2.getDate();


        // Comparing the second date against the first reverses the natural order.
        return carparkname2.compareTo(carparkname1);
    }
}
