/*
 * Orders Attance records ascending by the natural order of their session names.
 */
package com.selberix.bajx.utils;

import com.selberix.bajx.entity.Attance;

import java.util.Comparator;

public class AttenceHashValueComparator  implements Comparator<Attance> {  
    public int compare(Attance o1, Attance o2) {  
          return (o1.getSessionName()).compareTo(o2.getSessionName()); 
    }  
}
